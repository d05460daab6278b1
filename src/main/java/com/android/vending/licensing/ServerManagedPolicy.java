package com.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An implementation of a policy which allows a short period of time to give the
 * user a chance to connect to make a validation. Maintains state of the last
 * result we got from the validation server. Defaults to retry logic.
 */
public final class ServerManagedPolicy implements q {
    
	private static final long ONE_DAY = 86400000L;
	
	//2回目以後のライセンス有り判定で加算する期間 ※負の値
    private final long MAX_LICENSED_DURATION = -1702967296L;
    //初回のライセンス有り判定で加算する期間 50時間
    private final long FIRST_LICENSED_DURATION = 180000000L;
    // リトライを行う最大期間 3日
    private final long MAX_RETRY_PERIOD = ONE_DAY * 3L;
    //r.c のレスポンス後にアクセスを許可する期間 15分
    private final long RETRY_GRACE_PERIOD = 900000L;

    // ライセンスの有効期限 (ms)
    private long validityTimestamp;
    // リトライ期間の終了時刻 (ms)
    private long retryPeriod;
    // リトライ回数
    private long retryCount;
    //非ライセンス判定の場合は1となる。ライセンス有り判定でゼロに戻る
    private long notLicensedFlag;
    //最初はゼロ。初回のライセンス有り判定で1になる。非ライセンス判定でゼロに戻る
    private long initLicensedFlag;
    // time last validation was performed.
    private long lastResponseTime;
    // the last response we received from the server.
    private r lastResponse;
    //プリファレンス
    private final s preferences;

    /**
     * @param context The current context
     * @param obfuscator An obfuscator to be used with preferences.
     */
    public ServerManagedPolicy(
            Context context,
            p obfuscator) {
    	SharedPreferences sp = context.getSharedPreferences(
    			"com.android.vending.licensing.ServerManagedPolicy",
    			Context.MODE_PRIVATE);
        this.preferences = new s(sp,
                obfuscator);
        
        this.lastResponse = r.valueOf(this.preferences.b("lastResponse", r.c.toString()));
        this.validityTimestamp = Long.parseLong(this.preferences.b("validityTimestamp", "0"));
        this.lastResponseTime = Long.parseLong(this.preferences.b("lastResponseTime", "0"));
        this.retryPeriod = Long.parseLong(this.preferences.b("retryPriod", "0"));
        this.retryCount = Long.parseLong(this.preferences.b("retryCount", "0"));
        this.notLicensedFlag = Long.parseLong(this.preferences.b("notLicensedFlag", "0"));
        this.initLicensedFlag = Long.parseLong(this.preferences.b("initLicensedFlag", "0"));
        
        long now = System.currentTimeMillis();
        //有効期限が上限を超えている場合は修正する
        if (now + MAX_LICENSED_DURATION < this.validityTimestamp) {
        	this.validityTimestamp = now + FIRST_LICENSED_DURATION;
        }
        
    	{
    		lastResponse.toString();
    		com.android.vending.licensing.a.c.a(lastResponseTime);
    		com.android.vending.licensing.a.c.a(validityTimestamp);
    		com.android.vending.licensing.a.c.a(retryPeriod);
    		String.valueOf(retryCount);
    		String.valueOf(notLicensedFlag);
    		String.valueOf(initLicensedFlag);
    	}
    }
    

    /**
     * 検証結果のレスポンス処理を行う
     */
    @Override
    public void a(r response) {
    	response.toString();
    	
        lastResponse = response;
		// Update server policy data
        long now = System.currentTimeMillis();
        lastResponseTime = now;
        if (response == r.c) {
        	{
        		String msg = "RETRY COUNT = " + retryCount + "";
        	}
        	
        	if (this.retryCount == 0) {
        		//1回目の接続不能（ライセンス検証時の）検証
        		//リトライ期間の終了時刻を3日後に設定する
        		retryPeriod = System.currentTimeMillis() + MAX_RETRY_PERIOD;
        	}
        	retryCount++;
        	this.validityTimestamp = Long.parseLong("0");
        } else if (response == r.LICENSED) {
        	this.notLicensedFlag = 0;
        	if (this.initLicensedFlag > 0) {
        		//2回目以後のライセンス有益判定
        		this.validityTimestamp = this.lastResponseTime + MAX_LICENSED_DURATION;
        	} else {
        		this.validityTimestamp = this.lastResponseTime + FIRST_LICENSED_DURATION;
        		this.initLicensedFlag = 1;
        	}
        	this.retryCount = 0;
            this.retryPeriod =  Long.parseLong("0");
        } else if (response == r.b) {
        	this.notLicensedFlag = 1;
        	this.initLicensedFlag = 0;
        	this.validityTimestamp = Long.parseLong("0");
            this.retryCount = 0;
            this.retryPeriod =  Long.parseLong("0");
        }
        response.toString();
        com.android.vending.licensing.a.c.a(lastResponseTime);
        com.android.vending.licensing.a.c.a(validityTimestamp);
        com.android.vending.licensing.a.c.a(retryPeriod);
        String.valueOf(this.retryCount);
        String.valueOf(this.notLicensedFlag);
        String.valueOf(this.initLicensedFlag);
        
        //プリファレンスの更新
    	{
    		this.preferences.a("lastResponse", this.lastResponse.toString());
    		this.preferences.a("lastResponseTime", this.lastResponseTime + "");
    		this.preferences.a("validityTimestamp", this.validityTimestamp + "");
    		this.preferences.a("retryPriod", this.retryPeriod + "");
    		this.preferences.a("retryCount", this.retryCount + "");
    		this.preferences.a("retryPriod", this.retryPeriod + "");
    		this.preferences.a("notLicensedFlag", this.notLicensedFlag + "");
    		this.preferences.a("initLicensedFlag", this.initLicensedFlag + "");
    		this.preferences.a();
    	}
    }

    @Override
    public boolean a() {
    	return true;
    }
    
    @Override
    public boolean b() {
        long now = System.currentTimeMillis();
        {
            com.android.vending.licensing.a.c.a(now);
        	this.lastResponse.toString();
        }
        if (this.lastResponse == r.LICENSED) {
            // Check if the LICENSED response occurred within the validity timeout.
        	com.android.vending.licensing.a.c.a(validityTimestamp);
        	return now <= validityTimestamp;
        } else if (this.lastResponse == r.c) {
        	com.android.vending.licensing.a.c.a(this.lastResponseTime + RETRY_GRACE_PERIOD);
            // Check if we're in the 15 minute grace period.
            return now < this.lastResponseTime + RETRY_GRACE_PERIOD;
        }
        return false;
    }
}
