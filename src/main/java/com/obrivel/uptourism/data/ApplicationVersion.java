/*
 * Holds one version reply, set once through the constructor. Outside this package only versionCode
 * and status can be read; versionName and url show up only in toString.
 */
package com.obrivel.uptourism.data;

/**
 * Latest application version offered by the server, with its download URL.
 */
public class ApplicationVersion {

	/**
	 * Package-private, so same-package code can read these directly.
	 */
	String versionName;
	int versionCode;
	String url;
	String status;

	public ApplicationVersion(String versionName, int versionCode, String url, String status) {
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.url = url;
		this.status = status;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public String toString() {
		return "ApplicationVersion [versionName=" + versionName + ", versionCode=" + versionCode
				+ ", url=" + url + ", status=" + status + "]";
	}
}
