package com.pelrivio.model;

/** A recharge made by the user; a non-null one asks the home screen to refresh. */
public class RechargeBean {
}
