package com.fenveria.model;

import bo.p_2;

import java.util.List;
import java.util.Map;

import qp.l_2;

/**
 * Walks a collection step by step through next() or all at once through getAll().
 */
public interface Paginator<T> {
    boolean hasNext();
    Object next(qp.p_2 callBackI, l_2 function1I);
    p_2<List<T>> getAll(Map<String, String> modifiers);
}
