/*
 * Base for the models here; it keeps the Context that each subclass passes to CallServer requests.
 */
package com.lantera.pusher.mvp.model;

import android.content.Context;

/**
 * 基础Model
 */
public class MvpModel {
    private Context context;

    public MvpModel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
