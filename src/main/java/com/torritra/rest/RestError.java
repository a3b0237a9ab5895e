/*
 * Empty type with no fields or methods; its instances carry no data.
 */
package com.torritra.rest;

public class RestError {

}
