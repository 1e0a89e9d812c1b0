package com.tordario.jobdeskapps.process.camera;

import a7.l;

import androidx.lifecycle.c0_2;

import b7.h_2;

import p6.c_2;

/**
 * Wraps function: b(p0) passes p0 to function.h, and a() returns the wrapped function.
 */
final class FunctionObserver implements c0_2, h_2 {
    private final l function;

    FunctionObserver(l function) {
        super();
        this.function = function;
    }

    @Override
    public final c_2 a() {
        return function;
    }

    @Override
    public final void b(Object p0) {
        function.h(p0);
    }

    @Override
    public final boolean equals(Object other) {
        // Compares a() of both sides through b7.l.a; any object not of both types is unequal.
        return (other instanceof c0_2) && (other instanceof h_2) ? b7.l.a(a(), ((h_2) other).a()) : false;
    }

    @Override
    public final int hashCode() {
        // Hash of the wrapped function only, matching equals.
        return a().hashCode();
    }
}
