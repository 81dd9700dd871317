package com.melrolio.mobile.network.modle;

/**
 * Coupons that need a code, for one goods; same shape as UserBonusReq (read from bonusList).
 */
public class NeedCodeBonusReq extends UserBonusReq {
}
