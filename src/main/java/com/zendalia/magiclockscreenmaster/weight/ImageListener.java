/*
 * Declares no methods; HjImageView only stores an instance through setListener.
 */
package com.zendalia.magiclockscreenmaster.weight;

public interface ImageListener {
}
