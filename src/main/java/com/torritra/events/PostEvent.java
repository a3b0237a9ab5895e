/*
 * Empty base type for events posted on the bus; it holds no state.
 */
package com.torritra.events;

public abstract class PostEvent{
}
