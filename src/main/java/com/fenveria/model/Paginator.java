/*
 * A paging contract. `next` reports each page, plus the paginator to continue with, or a
 * Throwable; `getAll` emits lists for the given modifiers.
 */
package com.fenveria.model;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface Paginator<T> {
    boolean hasNext();
    Object next(Function2<? super List<T>, ? super Paginator<T>, Unit> callBackI, Function1<? super Throwable, Unit> function1I);
    Observable<List<T>> getAll(Map<String, String> modifiers);
}
