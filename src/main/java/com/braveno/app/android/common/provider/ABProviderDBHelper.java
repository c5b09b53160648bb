package com.braveno.app.android.common.provider;

public class ABProviderDBHelper {
}
