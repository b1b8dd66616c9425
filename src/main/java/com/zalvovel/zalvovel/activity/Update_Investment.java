package com.zalvovel.zalvovel.activity;

/**
 * Edits one investment. InvestmentAdapter starts it with the investment's extras; Add_Investment
 * fills the form from them and saves through investmentupdate.
 */
public class Update_Investment extends Add_Investment {
}
