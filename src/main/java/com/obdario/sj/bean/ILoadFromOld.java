/*
 * A one-method contract that takes a T argument named old.
 */
package com.obdario.sj.bean;

public interface ILoadFromOld<T> {
    void loadFromOld(T old);
}
