package com.dorvatia.library.datepick.entity;

/** A county (district) of city.json. */
public class County extends Area {
}
