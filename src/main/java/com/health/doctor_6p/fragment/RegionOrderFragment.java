package com.health.doctor_6p.fragment;

/**
 * 区域订单.
 */
public class RegionOrderFragment extends NationalOrderFragment {

	/**
	 * Order list page that reuses NationalOrderFragment and sends pageMark "2".
	 */
	@Override
	String pageMark() {
		return "2";
	}
}
