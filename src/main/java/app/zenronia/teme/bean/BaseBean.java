package app.zenronia.teme.bean;

import java.io.Serializable;

/**
 * Parent of reply beans that go into Bundles.
 */
public class BaseBean implements Serializable {
}
