package com.vellaza.baselib.model;

public class Fileobject {
}
