package com.zenvavik.opensdk;

/**
 * Root class for all ZenvavikRequest.
 * 
 *
 * @param <R> ZenvavikResponse subclasses.
 */
public abstract class ZenvavikRequest<R extends ZenvavikResponse> {

	/**
     * 接口版本
     */
    private String v  = "1.0";
    //接口请求本地化地区语言
    private String locale = "zh_CN";
    
    //是否使用POST方式访问
    private boolean usePost = true;//默认POST
    
    /**
     * The client reads these fields by reflection and sends each under its field name. Renaming a
     * field renames the request parameter. usePost is never sent, and locale is sent only when it
     * differs from "zh_CN".
     */
    private String messageFormat = "json";

    
    public String getMessageFormat() {
		return messageFormat;
	}

	public void setMessageFormat(String messageFormat) {
		this.messageFormat = messageFormat;
	}

	/**
     * Get the version of the http api being used.
     *
     * @return the version.
     */
    public String getV() {
        return v;
    }

    /**
     * set the version of api
     * @param v
     */
    protected void setV(String v) {
        this.v = v;
    }

    
    public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public boolean isUsePost() {
		return usePost;
	}

	public void setUsePost(boolean usePost) {
		this.usePost = usePost;
	}

    /**
     * 接口方法名
     */
    public abstract String getMethod();
    
    public abstract Class<R> getResponseClass();

}
