/* Stand-in for the TAC AA agentware, which cannot be had here: only the members MetroClick uses. */
package edu.umich.eecs.tac.props;

import se.sics.isl.transport.Transportable;

public class BankStatus implements Transportable {
	protected final double accountBalance;

	public BankStatus(double accountBalance) {
		this.accountBalance = accountBalance;
	}

	public double getAccountBalance() {
		return accountBalance;
	}
}
