/*
 * 替身（stand-in）：百度地图 SDK 的定位数据，替代 com.baidu.mapapi.map.MyLocationData。
 * 普通的值对象，用 Builder 生成，BaiduMap 替身记下它。
 */
package com.baidu.mapapi.map;

public class MyLocationData {

	final float accuracy;
	final float direction;
	final double latitude;
	final double longitude;

	private MyLocationData(Builder builder) {
		accuracy = builder.accuracy;
		direction = builder.direction;
		latitude = builder.latitude;
		longitude = builder.longitude;
	}

	public static class Builder {
		private float accuracy;
		private float direction;
		private double latitude;
		private double longitude;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		/** 方向，顺时针 0-360 */
		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
