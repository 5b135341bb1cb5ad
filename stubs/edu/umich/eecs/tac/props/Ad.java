/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

/** An ad: generic, or targeted at a product. */
public class Ad {
	protected final Product product;

	public Ad() {
		this(null);
	}

	public Ad(Product product) {
		this.product = product;
	}

	public boolean isGeneric() {
		return product == null;
	}

	public Product getProduct() {
		return product;
	}
}
