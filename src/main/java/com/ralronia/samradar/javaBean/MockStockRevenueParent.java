package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 模拟股票-收益明细外层; item is kept untyped and read back as a List<MockStockRevenue>.
 */
@SuppressWarnings("serial")
public class MockStockRevenueParent implements Serializable {

	private Object item;

	public Object getItem() {
		return item;
	}
}
