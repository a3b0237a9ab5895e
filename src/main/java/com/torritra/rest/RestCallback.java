/*
 * Abstract Retrofit Callback base for type T that adds nothing; subclasses supply the Callback
 * methods.
 */
package com.torritra.rest;

import retrofit.Callback;

public abstract class RestCallback<T> implements Callback<T> {

}
