// Stand-in for the host's API, written from this plug-in's calls; not the host's own code.
package com.ibm.hwmca.xfw.updates;

/** A level of a firmware stream in the update library; ordered by level number. */
public class UpdateLevel implements Comparable<UpdateLevel> {
	private final int level;
	private final boolean disruptive;

	public UpdateLevel(int level, boolean disruptive) {
		this.level = level;
		this.disruptive = disruptive;
	}

	public int getLevel() {
		return level;
	}

	public boolean isDisruptive() {
		return disruptive;
	}

	public int compareTo(UpdateLevel other) {
		return Integer.compare(level, other.level);
	}

	public String toString() {
		return String.valueOf(level);
	}
}
