/*
 * Holds one account summary in four plain fields, each with a getter and a setter and no logic of
 * its own. The two balances use different numeric types: money is a double, while the hmcoin
 * balance is an int and holds whole units only.
 */
package com.braveno.app.android.entityM;

public class AccountInformationResponse {

    /**
     * userId :
     * moneyAccountBalance : 0.0
     * hmcoinAccountBalance : 0
     * payPassword :
     */

    private String userId;
    /**
     * Stays 0.0 until it is set, and as a double it can carry binary rounding on decimal amounts.
     */
    private double moneyAccountBalance;
    private int hmcoinAccountBalance;
    private String payPassword;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getMoneyAccountBalance() {
        return moneyAccountBalance;
    }

    public void setMoneyAccountBalance(double moneyAccountBalance) {
        this.moneyAccountBalance = moneyAccountBalance;
    }

    public int getHmcoinAccountBalance() {
        return hmcoinAccountBalance;
    }

    public void setHmcoinAccountBalance(int hmcoinAccountBalance) {
        this.hmcoinAccountBalance = hmcoinAccountBalance;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }
}
