/*
 * A marker interface with no methods of its own; implementors only inherit Serializable.
 */
package com.obdario.sj.bean;

import java.io.Serializable;

public interface JSONBean extends Serializable {
}
