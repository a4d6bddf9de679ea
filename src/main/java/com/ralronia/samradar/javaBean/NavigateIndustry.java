package com.ralronia.samradar.javaBean;

import java.io.Serializable;

/**
 * 资讯导航标签. Two labels are equal when opt and name are, so saved labels match the server's
 * list and can key a map.
 */
@SuppressWarnings("serial")
public class NavigateIndustry implements Serializable {

	private Integer opt;
	private String name;

	public Integer getOpt() {
		return opt;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof NavigateIndustry))
			return false;
		NavigateIndustry other = (NavigateIndustry) o;
		return (opt == null ? other.opt == null : opt.equals(other.opt))
				&& (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		return 31 * (opt == null ? 0 : opt.hashCode()) + (name == null ? 0 : name.hashCode());
	}
}
