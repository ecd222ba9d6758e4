package com.vellaza.baselib.model;

public class MyReportList {
}
