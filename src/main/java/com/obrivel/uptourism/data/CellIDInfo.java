/*
 * Holds one mobile cell identity (cell ID, LAC, MCC, MNC) with a millisecond timestamp. The
 * constructor routes every value through the setters. The class compares two identities loosely
 * and renders them as text.
 */
package com.obrivel.uptourism.data;

public class CellIDInfo extends AbstractMessage {

	public int cellID = 0;
	public int lac = 0;
	public int mcc = 0;
	public int mnc = 0;
	public long timeMS;

	public CellIDInfo(int cellID, int lac, int mcc, int mnc, long time) {
		setCellID(cellID);
		setLac(lac);
		setMcc(mcc);
		setMnc(mnc);
		setTimeMS(time);
	}

	@Override
	public void setTimeMS(long timeMS) {
		this.timeMS = timeMS;
	}

	@Override
	public long getTimeMS() {
		return timeMS;
	}

	public int getCellID() {
		return cellID;
	}

	public void setCellID(int cellID) {
		this.cellID = cellID;
	}

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getMcc() {
		return mcc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	/**
	 * return true if both objects match; cell IDs are compared after
	 * dividing by 10.
	 * 
	 * @param toCompare
	 *            second object.
	 * @return equality logical value.
	 */
	public boolean equals(CellIDInfo toCompare) {
		// A null argument falls through to false; the timestamp is never part of the comparison.
		boolean result = false;
		if (toCompare == null) {
			result = false;
		}
		else if (toCompare instanceof CellIDInfo) {
			// Integer division drops the last digit, so cell IDs 1234 and 1239 both give 123 and
			// match, while 1239 and 1240 give 123 and 124 and do not.
			if (getCellID() / 10 == ((CellIDInfo) toCompare).cellID / 10) {
				if (getLac() == ((CellIDInfo) toCompare).lac) {
					if (getMcc() == ((CellIDInfo) toCompare).mcc) {
						if (getMnc() == ((CellIDInfo) toCompare).mnc) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "CellID : " + getCellID() + " LAC: " + getLac() + " MCC: " + getMcc() + " MNC: " + getMnc();
	}

	public final static int UNKNOWN = 0;
	public final static int SAME = 1;
	public final static int DIFFERENT = 2;

	/**
	 * Order here is MCC, MNC, LAC, cell ID, the reverse of toString; for example 404, 45, 1020,
	 * 5501.
	 */
	@Override
	public String getMessage() {
		return getMcc() + ", " + getMnc() + ", " + getLac() + ", " + getCellID();
	}

	/**
	 * Always null, so callers must not format this type through this method.
	 */
	@Override
	public String getFormatedMessage() {
		return null;
	}

}
