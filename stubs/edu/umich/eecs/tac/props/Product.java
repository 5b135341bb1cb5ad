/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import java.util.Objects;

public class Product {
	protected final String manufacturer, component;

	public Product(String manufacturer, String component) {
		this.manufacturer = manufacturer;
		this.component = component;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getComponent() {
		return component;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && Objects.equals(manufacturer, ((Product) o).manufacturer)
				&& Objects.equals(component, ((Product) o).component);
	}

	public int hashCode() {
		return Objects.hash(manufacturer, component);
	}

	public String toString() {
		return "(" + manufacturer + "," + component + ")";
	}
}
