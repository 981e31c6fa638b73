/*
 * Order list page that reuses NationalOrderFragment and sends pageMark "3".
 */
package com.health.doctor_6p.fragment;

/**
 * 本人订单.
 */
public class MyOrderFragment extends NationalOrderFragment {

	@Override
	String pageMark() {
		return "3";
	}
}
