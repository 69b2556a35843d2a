package org.cocos2dx.javascript;

/**
 * A bridge part that signs the player in.
 */
public interface login_interface extends pf_interface {
}
