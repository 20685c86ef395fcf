package com.estimote.uwb;

public final class R {
    private R() {}
}
