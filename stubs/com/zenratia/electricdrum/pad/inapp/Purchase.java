package com.zenratia.electricdrum.pad.inapp;

// Stand-in for the in-app billing helper's purchase record; the stand-in helper never makes one.

public class Purchase {
}
