/*
 * An empty subclass of FileProvider; all behaviour is inherited unchanged.
 */
package com.obdario.sj.provider;

import androidx.core.content.FileProvider;

public final class File7Provider extends FileProvider {
}
