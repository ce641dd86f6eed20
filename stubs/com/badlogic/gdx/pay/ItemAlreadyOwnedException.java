// Stand-in for gdx-pay's ItemAlreadyOwnedException.
package com.badlogic.gdx.pay;

public class ItemAlreadyOwnedException extends RuntimeException {
}
