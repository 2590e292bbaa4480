package com.intellij.license.model;

import java.io.Serializable;

/** A licence as the copies running on the network tell it to each other; equal for the same licence. */
public interface Scheduler extends Serializable {
}
