/*
 * Declares an empty public interface with no methods or constants.
 */
package com.obdario.sj.api;

public interface ChannelApi {
}
