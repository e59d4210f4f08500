/*
 * Holds one subscription bill as read from the server, with the amount already parsed to a double
 * and every text defaulting to empty.
 */
package com.calmenia.mbc.data;

//--------------------------------------------------------------------------------------------------------------
//Une facture de l'abonnement : payée quand sPaypalId n'est pas vide

public class Subscription {
    public String sDate="";
    public String sLabel="";
    public double fAmount=0;
    public String sPaypalId="";
    public String sDatePayment="";
}
