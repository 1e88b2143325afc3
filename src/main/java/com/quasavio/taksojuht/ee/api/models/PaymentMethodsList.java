/*
 * Names a list of PaymentMethod as one class, adding no behaviour.
 */
package com.quasavio.taksojuht.ee.api.models;

import com.quasavio.taksojuht.ee.models.payment.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodsList extends ArrayList<PaymentMethod> {
}
