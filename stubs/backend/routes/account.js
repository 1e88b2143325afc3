// Stand-in for the driver backend used by tests and the start command; not the real server.
// Account/trip layer: agreements, forus tokens, trip history, reject and in-place of orders.
'use strict';

const EUR = { id: 1, name: 'Euro', code: 'EUR', sign: '€' };
const USD = { id: 2, name: 'US Dollar', code: 'USD', sign: '$' };

module.exports = function account(api) {
  const { route, state, fail } = api;
  const decisions = (driverId) => (state.agreementDecisions[driverId] = state.agreementDecisions[driverId] || {});
  const tokenInfo = (driverId) => (state.forusTokens[driverId] = state.forusTokens[driverId] || { tokens: 0, status: false });
  const publicAgreement = ({ id, title, content, version, is_token_agreement, restrict_access_if_not_accepted }) =>
    ({ id, title, content, version, is_token_agreement, restrict_access_if_not_accepted });
  const orderFor = (ctx) => {
    const o = state.orders[ctx.params.id];
    if (!o || (o.driverId != null && o.driverId !== ctx.driver.id)) throw fail(404, 'NotFound', `Order ${ctx.params.id} not found`);
    return o;
  };

  route('GET', '/api/v2/unaccepted-agreements', (req, res, ctx) =>
    state.agreements.filter((a) => decisions(ctx.driver.id)[a.id] !== true).map(publicAgreement));

  route('POST', '/api/v2/accept-agreement/:id', (req, res, ctx) => {
    const a = state.agreements.find((x) => String(x.id) === ctx.params.id);
    if (!a) throw fail(404, 'NotFound', `Agreement ${ctx.params.id} not found`);
    const accepted = ctx.body && ctx.body.status;
    if (typeof accepted !== 'boolean') throw fail(400, 'BadRequest', 'status (boolean) is required');
    decisions(ctx.driver.id)[a.id] = accepted;
    if (a.is_token_agreement) tokenInfo(ctx.driver.id).status = accepted;
    return {};
  });

  route('GET', '/api/v2/forus-token', (req, res, ctx) => {
    const t = tokenInfo(ctx.driver.id);
    const ta = state.agreements.find((a) => a.is_token_agreement);
    return { agreement_id: ta ? ta.id : null, status: t.status, tokens: t.tokens };
  });

  route('GET', '/api/v2/driver/tasks', (req, res, ctx) => state.history[ctx.driver.id] || []);

  route('POST', '/api/v3/tasks/:id/reject', (req, res, ctx) => {
    const o = orderFor(ctx);
    Object.assign(o, { state: 'rejected', rejectedBy: ctx.driver.id, rejectedAt: new Date().toISOString() });
    return {};
  });

  route('POST', '/api/v3/tasks/:id/in-place', (req, res, ctx) => {
    const o = orderFor(ctx);
    const c = ctx.body && ctx.body.coordinates;
    if (!c || typeof c.lat !== 'number' || typeof c.lng !== 'number') {
      throw fail(400, 'BadRequest', 'coordinates.lat and coordinates.lng are required');
    }
    if (o.state === 'rejected' || o.state === 'cancelled') throw fail(409, 'Conflict', `Order ${o.id} is ${o.state}`);
    Object.assign(o, { state: 'in_place', stateId: 12, driverId: ctx.driver.id, inPlaceAt: new Date().toISOString(),
      inPlaceCoordinates: { lat: c.lat, lng: c.lng } });
    return { is_paid_cancel: o.isPaidCancel, free_min: o.freeMin, cancel_price: o.cancelPrice,
      currency: o.currency, in_place_at: o.inPlaceAt };
  });

  // Dispatcher side: create an order. Body fields override the defaults below.
  route('POST', '/_control/orders', (req, res, ctx) => {
    const id = state.nextOrderId++;
    const o = { state: 'new', stateId: 1, driverId: null,
      client: { name: 'Test Client', phone: '+37255500000' },
      pickup: { address: 'Narva mnt 1', city: 'Tallinn', lat: 59.437, lng: 24.7536 },
      destination: { address: 'Tartu mnt 10', city: 'Tallinn', lat: 59.4323, lng: 24.7635 },
      paymentMethodId: 1, price: 9.5, currency: EUR, isPaidCancel: true, freeMin: 5, cancelPrice: 3.5,
      createdAt: new Date().toISOString(), ...(ctx.body && typeof ctx.body === 'object' ? ctx.body : {}), id };
    state.orders[id] = o;
    return o;
  });
};

module.exports.initialState = (s) => {
  s.agreements = [
    { id: 1, title: 'Terms of Service', version: '1.0', is_token_agreement: false, restrict_access_if_not_accepted: true,
      content: '<p>By using the driver app you agree to follow the dispatch rules and local taxi regulations.</p>' },
    { id: 2, title: 'Forus Token Programme', version: '2.1', is_token_agreement: true, restrict_access_if_not_accepted: false,
      content: '<p>Collect Forus tokens for every completed trip. Tokens have no cash value.</p>' },
  ];
  s.agreementDecisions = {}; // driver id -> {agreement id -> true (accepted) | false (declined)}
  s.forusTokens = { 101: { tokens: 42.5, status: false }, 102: { tokens: 0, status: false } };
  s.history = {
    101: [
      { task: { id: 9001, state_id: 3, start_address: 'Narva mnt 1, Tallinn', destination_address: 'Lennujaama tee 2, Tallinn',
        price: 12.5, paid_at: '2024-05-14T10:32:00.000Z', payment_method: 'CASH', print_enabled: true },
      client: { name: 'Mari Maasikas', phone: '+37255512345' }, currency: EUR },
      { task: { id: 9002, state_id: 7, start_address: 'Pärnu mnt 20, Tallinn', destination_address: 'Rüütli 5, Tartu',
        price: 23.4, paid_at: '2024-05-15T18:05:30.000Z', payment_method: 'CARD_TERMINAL', print_enabled: false },
      client: { name: 'John Doe', phone: 'N/A' }, currency: USD },
    ],
    102: [],
  };
};
