package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * Item of replies that are parsed but never read.
 */
public class DataBean implements Serializable {
}
