package com.kx.sgqyz.en.google3;

public final class R {
}
