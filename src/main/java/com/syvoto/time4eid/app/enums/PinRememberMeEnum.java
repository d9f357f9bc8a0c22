/*
 * Turns a stored preference label into a remember-me choice, and that choice into a number of
 * seconds, with _IMM giving 0.
 */
package com.syvoto.time4eid.app.enums;

import app.ui.AppUtils;

public enum PinRememberMeEnum {
	_30SEC, _1MIN, _5MIN, _IMM;

	public static PinRememberMeEnum fromPrefValue(String prefvalue) {
		if (AppUtils.stringsEqualNonNull("Imm.", prefvalue)) {
			return _IMM;
		} else if (AppUtils.stringsEqualNonNull("30 sec", prefvalue)) {
			return _30SEC;
		} else if (AppUtils.stringsEqualNonNull("1 min", prefvalue)) {
			return _1MIN;
		} else if (AppUtils.stringsEqualNonNull("5 min", prefvalue)) {
			return _5MIN;
		}
		// Any value matching none of the four labels falls back to _IMM, so toSeconds then yields
		// 0.
		return _IMM;
	}

	public int toSeconds() {
		switch (this) {
		case _30SEC:
			return 30;
		case _1MIN:
			return 60;
		case _5MIN:
			return 300;
		case _IMM:
		default:
			return 0;
		}
	}
}
