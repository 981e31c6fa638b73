/*
 * Order list page that reuses NationalOrderFragment and sends pageMark "4".
 */
package com.health.doctor_6p.fragment;

/**
 * 我销售的订单.
 */
public class MySalesFragment extends NationalOrderFragment {

	@Override
	String pageMark() {
		return "4";
	}
}
