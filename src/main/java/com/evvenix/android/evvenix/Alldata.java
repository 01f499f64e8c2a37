/*
 * Holds one transaction record as plain fields: nearly all are strings, while slno is an int.
 * Adapter reads it for display and for the edit callback. It can be built either empty and then
 * filled through setters, or all at once through the 14-argument constructor.
 */
package com.evvenix.android.evvenix;

public class Alldata {
    /**
     * pos_invoice_no is kept as text; Adapter treats the text "null" the same as an empty value.
     */
    private String uid, mobilenumber, bankDetails, pos_invoice_no;

    public String getBankDetails() {
        return bankDetails;
    }

    public void setBankDetails(String bankDetails) {
        this.bankDetails = bankDetails;
    }

    public String getPos_invoice_no() {
        return pos_invoice_no;
    }

    public void setPos_invoice_no(String pos_invoice_no) {
        this.pos_invoice_no = pos_invoice_no;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    /**
     * Read by getPurchaseStockStatus; Adapter hides the edit button when this equals "yes".
     */
    private String purchasestock_status;
    private String transaction_type;
    private int slno;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Leaves every String field null and slno at 0 until the setters are called.
     */
    public Alldata(){

    }

    /**
     * The parameter order is not the field declaration order: uid comes before
     * purchasestock_status, so callers must pass the arguments by position exactly as listed here.
     */
    public Alldata(String cabtransdate, String cabrefs, String cabmodreceipt, String cabtype, String cabamt,
                   String cabpurpose, String cabrecvfrom, String uid, String purchasestock_status, String transaction_type, int slno,
                   String mobilenumber, String bankDetails, String pos_invoice_no){
        this.cabtransdate = cabtransdate;
        this.cabrefs = cabrefs;
        this.cabmodreceipt = cabmodreceipt;
        this.cabtype = cabtype;
        this.cabamt = cabamt;
        this.cabpurpose = cabpurpose;
        this.cabrecvfrom = cabrecvfrom;
        this.purchasestock_status = purchasestock_status;
        this.uid = uid;
        this.transaction_type = transaction_type;
        this.slno = slno;
        this.mobilenumber = mobilenumber;
        this.bankDetails = bankDetails;
        this.pos_invoice_no = pos_invoice_no;
    }

    public String getPurchaseStockStatus() {
        return  purchasestock_status;
    }

    public void setPurchaseStockStatus(String purchasestock_status) {
        this.purchasestock_status = purchasestock_status;
    }

    public String getCabtransdate() {
        return this.cabtransdate;
    }

    public String getCabrefs() {
        return this.cabrefs;
    }

    public String getCabmodreceipt() {
        return this.cabmodreceipt;
    }

    public String getCabtype() {
        return this.cabtype;
    }

    /**
     * The amount is stored as text; Adapter parses it with Double.parseDouble before formatting
     * it.
     */
    public String getCabamt() {
        return this.cabamt;
    }

    public String getCabpurpose() {
        return this.cabpurpose;
    }

    public String getCabrecvfrom() {
        return this.cabrecvfrom;
    }

    public void setCabtransdate(String cabtransdate) {
        this.cabtransdate = cabtransdate;
    }

    public void setCabrefs(String cabrefs) {
        this.cabrefs = cabrefs;
    }

    public void setCabmodreceipt(String cabmodreceipt) {
        this.cabmodreceipt = cabmodreceipt;
    }

    public void setCabtype(String cabtype) {
        this.cabtype = cabtype;
    }

    public void setCabamt(String cabamt){
        this.cabamt = cabamt;
    }
    public void setCabpurpose(String cabpurpose){
        this.cabpurpose = cabpurpose;
    }
    public void setCabrecvfrom(String cabrecvfrom){
        this.cabrecvfrom = cabrecvfrom;
    }

    /**
     * These fields are declared after the constructor and accessors that use them, which Java
     * allows for fields.
     */
    private String cabtransdate,cabrefs,cabmodreceipt,cabtype,cabamt,cabpurpose, cabrecvfrom;

    public int getSlno() {
        return slno;
    }

    public void setSlno(int slno) {
        this.slno = slno;
    }

    public String getTransaction_type() {
        return transaction_type;
    }

    public void setTransaction_type(String transaction_type) {
        this.transaction_type = transaction_type;
    }
}
