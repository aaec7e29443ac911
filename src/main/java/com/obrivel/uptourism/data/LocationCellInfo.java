/*
 * Pairs a location fix with the cell identity captured alongside it. Both references are stored as
 * given and can be swapped through the setters.
 */
package com.obrivel.uptourism.data;

public class LocationCellInfo {

	public LocationCellInfo(LocationInfo locInfo, CellIDInfo cellInfo) {
		this.locInfo = locInfo;
		this.cellInfo = cellInfo;
	}

	private LocationInfo locInfo;
	private CellIDInfo cellInfo;

	public LocationInfo getLocInfo() {
		return locInfo;
	}

	public void setLocInfo(LocationInfo locInfo) {
		this.locInfo = locInfo;
	}

	public CellIDInfo getCellInfo() {
		return cellInfo;
	}

	public void setCellInfo(CellIDInfo cellInfo) {
		this.cellInfo = cellInfo;
	}

}
