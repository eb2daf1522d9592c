package com.quanetia.android.chmm.model;

/**
 * A cancellation policy, {"id","nm"}. The policy spinner shows its name.
 */
public class PolicyItem {
	private String id;
	private String nm;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public String getPolicyName() {
		return nm;
	}

	@Override
	public String toString() {
		return getPolicyName();
	}
}
