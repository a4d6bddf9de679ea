/*
 * Base callback with empty hooks for each load stage; subclasses override only those they need.
 */
package com.ralronia.samradar.httpUtils;

public class LoadDatahandler {

    public void onStart() {

    }

    public void onLoadCaches(String data) {

    }

    public void onSuccess(String data) {

    }

    public void onFailure(String error, String message) {

    }

    public void onFinish() {

    }
}
