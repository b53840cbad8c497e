package com.braranex.tvexplorer.twitter;

/**
 * Told how TwitterUtil.authorize ended. Both calls come on the thread that ran authorize.
 */
public interface LoginListener {

	public void loginSucess();

	/**
	 * @param iStatusError TwitterUtil.LOGIN_ERROR_CLOCK (-3) when Twitter refused the request as
	 *            unauthorized, which an OAuth timestamp off from its clock causes, otherwise
	 *            TwitterUtil.LOGIN_ERROR (-1)
	 */
	public void loginEror(int iStatusError);
}
