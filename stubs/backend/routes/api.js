// Stand-in for the driver backend used by tests and the start command; not the real server.
// The REST calls of the Java side (ApiModule) and of the shared trip, profile, push and support
// layer: orders through accept, board, payment and completion, active trips with their routes,
// invoices, regions, tariffs, notices and the driver's profile. Orders are state.orders (created by
// POST /_control/orders in account.js).
'use strict';
const zlib = require('zlib');

// Google's encoded polyline (precision 5), as GeoRouteResponseTypeAdapter decodes it.
function encodePolyline(points) {
  let out = '';
  let prev = [0, 0];
  const enc = (v) => {
    v = v < 0 ? ~(v << 1) : v << 1;
    let s = '';
    while (v >= 0x20) { s += String.fromCharCode((0x20 | (v & 0x1f)) + 63); v >>= 5; }
    return s + String.fromCharCode(v + 63);
  };
  for (const [lat, lng] of points) {
    const cur = [Math.round(lat * 1e5), Math.round(lng * 1e5)];
    out += enc(cur[0] - prev[0]) + enc(cur[1] - prev[1]);
    prev = cur;
  }
  return out;
}

// A small solid PNG, made here so the invoice is real image bytes.
function png(width, height, rgb) {
  const crcTable = [...Array(256)].map((_, n) => {
    let c = n;
    for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
    return c >>> 0;
  });
  const crc = (buf) => { let c = 0xffffffff; for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };
  const chunk = (type, data) => {
    const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
    const td = Buffer.concat([Buffer.from(type), data]);
    const c = Buffer.alloc(4); c.writeUInt32BE(crc(td));
    return Buffer.concat([len, td, c]);
  };
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(width, 0); ihdr.writeUInt32BE(height, 4); ihdr[8] = 8; ihdr[9] = 2;
  const row = Buffer.concat([Buffer.from([0]), Buffer.from([...Array(width)].flatMap(() => rgb))]);
  const raw = Buffer.concat([...Array(height)].map(() => row));
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]),
    chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

const STATE_IDS = { new: 1, running: 2, onboard: 3, paid: 5, cancelled: 7, in_place: 12 };
const ACTIVE = ['running', 'in_place', 'onboard'];
const TARIFF = { start: 3.5, km: 0.9, minute: 0.25, waitingMinute: 0.3 };

module.exports = function apiRoutes(api) {
  const { route, state, fail } = api;
  const orderFor = (ctx, id = ctx.params.id) => {
    const o = state.orders[id];
    if (!o || (o.driverId != null && o.driverId !== ctx.driver.id)) throw fail(404, 'NotFound', `Order ${id} not found`);
    return o;
  };
  const setState = (o, s, extra) => Object.assign(o, { state: s, stateId: STATE_IDS[s] }, extra);
  const now = () => new Date().toISOString();
  const car = (d) => ({ id: d.car.id, number: d.car.number, mark: d.car.mark, taximeter: true,
    taxi_company_id: d.car.taxi_company_id, photo_small_url: null });

  const activeTrip = (o) => ({
    task: { id: o.id, source_id: o.sourceId ?? 1, search_method_id: o.searchMethodId ?? null, state_id: o.stateId,
      scheduled_at: o.scheduledAt ?? null, accepted_at: o.acceptedAt ?? null, in_place_at: o.inPlaceAt ?? null,
      boarded_at: o.boardedAt ?? null, distance_to_pickup: o.distanceToPickup ?? null, comment: o.comment ?? null,
      creator_type: o.creatorType ?? null, minutes: o.minutes ?? null, extra_title: o.extraTitle ?? null,
      is_bus: o.isBus ?? false, tariff_ratio: o.tariffRatio ?? null, dispatcher_start_fee: o.dispatcherStartFee ?? null,
      pit_card_number: o.pitCardNumber ?? null, payment_method_id: o.paymentMethodId ?? null,
      use_external_taximeter: o.useExternalTaximeter ?? false },
    client: o.client && { name: o.client.name, phone: o.client.phone, tasks_count_succeed: o.client.tasksCountSucceed ?? 0,
      tasks_count_failed: o.client.tasksCountFailed ?? 0, app_category_id: o.client.appCategoryId ?? null },
    settings: { is_client_phone_visible: o.clientPhoneVisible ?? true, is_allow_wait_time_button: o.allowWaitTimeButton ?? false },
    vehicle: o.driverId != null ? car(api.driverById(o.driverId)) : null,
  });
  const tripRoute = (o) => ({
    points: [o.pickup, ...(o.waypoints || []), o.destination].filter(Boolean).map((p, i) => ({
      id: p.id ?? i + 1, lat: p.lat, lng: p.lng, address: p.address ?? null, is_visited: !!p.visited,
      formatted_address: p.address ? `${p.address}${p.city ? ', ' + p.city : ''}` : null, order: i })),
    is_navigation_enabled: o.navigationEnabled ?? true, route_token: `route-${o.id}`,
  });
  const paymentMethods = (o) => (o.paymentMethods || [
    { type_id: 1, flag: 'CASH' }, { type_id: 2, flag: 'CARD_TERMINAL' },
    { type_id: 3, flag: 'EVERYPAY', requires_sms_verification: true },
  ]).map((m) => ({ filter: {}, selected: m.type_id === o.paymentMethodId, requires_sms_verification: false, ...m }));
  const complete = (ctx, o) => {
    if (o.state === 'paid') throw fail(409, 'Conflict', `Order ${o.id} is already paid`);
    setState(o, 'paid', { paidAt: now(), payment: (ctx.body && ctx.body.payment) || null });
    return {};
  };

  // --- orders ---
  route('POST', '/api/v3/tasks/:id/accept', (req, res, ctx) => {
    const o = orderFor(ctx);
    if (o.state !== 'new') throw fail(409, 'Conflict', `Order ${o.id} is ${o.state}`);
    const minutes = ctx.body && ctx.body.arriving_time_minutes;
    if (typeof minutes !== 'number') throw fail(400, 'BadRequest', 'arriving_time_minutes is required');
    setState(o, 'running', { driverId: ctx.driver.id, minutes, acceptedAt: now() });
    return {};
  });
  route('GET', '/api/v3/trips/active', (req, res, ctx) => Object.values(state.orders)
    .filter((o) => o.driverId === ctx.driver.id && ACTIVE.includes(o.state)).map(activeTrip));
  route('GET', '/api/v3/trips/active/:id', (req, res, ctx) => activeTrip(orderFor(ctx)));
  route('GET', '/api/v3/trips/scheduled', (req, res, ctx) => Object.values(state.orders)
    .filter((o) => o.scheduledAt && o.state !== 'cancelled' && o.state !== 'paid'
      && (ctx.query.get('assigned') !== 'true' || o.driverId === ctx.driver.id)).map(activeTrip));
  route('GET', '/api/v3/tasks/:id/route', (req, res, ctx) => tripRoute(orderFor(ctx)));
  route('PUT', '/api/v3/tasks/:id/destination', (req, res, ctx) => {
    const o = orderFor(ctx);
    const p = Array.isArray(ctx.body) && ctx.body[0];
    if (!p || typeof p.lat !== 'number' || typeof p.lng !== 'number') throw fail(400, 'BadRequest', '[{waypoint_id, lat, lng}] is required');
    o.destination = { lat: p.lat, lng: p.lng, address: null };
    return {};
  });
  // The "socket driver actions" go over REST (pong_fn is in core.js).
  route('POST', '/api/socket/driver/notice_received', (req, res, ctx) => {
    const b = ctx.body || {};
    state.noticesReceived.push({ noticeId: b.notice_id, driverId: ctx.driver.id, source: b.source });
    return {};
  });
  const driverAction = (ctx, action) => {
    const b = ctx.body || {};
    const o = orderFor(ctx, b.task_id);
    if (o.state === 'cancelled' || o.state === 'paid') throw fail(409, 'Conflict', `Order ${o.id} is ${o.state}`);
    action(o, b);
    return {};
  };
  route('POST', '/api/socket/driver/cancel_task', (req, res, ctx) => driverAction(ctx, (o, b) =>
    setState(o, 'cancelled', { cancelReason: b.reason, cancelReasonId: b.reason_id, cancelledAt: now() })));
  route('POST', '/api/socket/driver/board_klient', (req, res, ctx) => driverAction(ctx, (o, b) =>
    setState(o, 'onboard', { boardedAt: now(), boardCoordinates: b.coords })));
  route('GET', '/api/v3/tasks/:id/payment-method', (req, res, ctx) => paymentMethods(orderFor(ctx)));
  route('POST', '/api/tasks/:id/request-payment-verification', (req, res, ctx) => {
    orderFor(ctx).verificationCode = '1234';
    return {};
  });
  route('POST', '/api/tasks/:id/verify-payment', (req, res, ctx) => {
    const o = orderFor(ctx);
    if (!o.verificationCode || (ctx.body && ctx.body.code) !== o.verificationCode) throw fail(422, 'UnprocessableEntity', 'Wrong verification code');
    o.paymentVerified = true;
    return {};
  });
  route('POST', '/api/v2/tasks/:id/complete', (req, res, ctx) => complete(ctx, orderFor(ctx)));
  route('POST', '/api/v3/trip/:id/complete', (req, res, ctx) => complete(ctx, orderFor(ctx)));
  route('POST', '/api/v3/trip', (req, res, ctx) => {
    const loc = (state.driverSync[ctx.driver.id] || {}).location || { lat: 59.437, lng: 24.7536 };
    const id = state.nextOrderId++;
    state.orders[id] = setState({ id, sourceId: 2, driverId: ctx.driver.id, client: null, createdAt: now(), acceptedAt: now(),
      pickup: { address: 'Street pickup', lat: loc.lat, lng: loc.lng } }, 'onboard', { boardedAt: now() });
    return { id, start_latitude: loc.lat, start_longitude: loc.lng, start_address: 'Street pickup' };
  });
  // An external meter's price when one was typed, else the meter's last reading (from the driver
  // sync) on the order's tariff, else the order's price.
  const price = (o) => {
    const m = o.taximeter;
    const t = o.tariff || TARIFF;
    const metered = m && Math.round((t.start + t.km * m.distance / 1000 + t.minute * m.duration / 60 + t.waitingMinute * m.waiting / 60) * 100) / 100;
    return { price: o.taximeterPrice ?? metered ?? o.price ?? 0, driver_bonus: o.driverBonus ?? 0,
      currency: (o.currency && o.currency.sign) || '€' };
  };
  route('GET', '/api/v3/tasks/:id/taximeter/price', (req, res, ctx) => price(orderFor(ctx)));
  route('GET', '/api/v3/trip/:id/taximeter/price', (req, res, ctx) => price(orderFor(ctx)));
  route('GET', '/api/v3/tasks/:id/taximeter/price/external/:price', (req, res, ctx) => {
    const o = orderFor(ctx);
    o.taximeterPrice = Number(ctx.params.price);
    return price(o);
  });
  route('GET', '/api/v3/trip/:id/invoice-image', (req, res, ctx) => {
    const o = orderFor(ctx);
    if (o.state !== 'paid') throw fail(404, 'NotFound', `Order ${o.id} has no invoice`);
    res.writeHead(200, { 'Content-Type': 'image/png' });
    res.end(png(4, 4, [255, 255, 255]));
  });
  route('GET', '/api/v2/geo/route', (req, res, ctx) => {
    const q = (k) => Number(ctx.query.get(k));
    const [a, b] = [[q('start_latitude'), q('start_longitude')], [q('finish_latitude'), q('finish_longitude')]];
    if ([...a, ...b].some(Number.isNaN)) throw fail(400, 'BadRequest', 'start and finish coordinates are required');
    const mid = [(a[0] + b[0]) / 2, a[1]];
    const distance = Math.round(111320 * (Math.abs(a[0] - b[0]) + Math.abs(a[1] - b[1]) * Math.cos(a[0] * Math.PI / 180)));
    return { distance, duration: Math.round(distance / 8), geometry: encodePolyline([a, mid, b]) };
  });

  // --- driver ---
  route('GET', '/api/drivers/:id/cars', (req, res, ctx) => {
    const d = api.driverById(ctx.params.id);
    if (!d) throw fail(404, 'NotFound', `Driver ${ctx.params.id} not found`);
    return ctx.query.get('state') === 'running' && !Object.values(state.orders).some((o) => o.driverId === d.id && ACTIVE.includes(o.state))
      ? [] : [car(d)];
  });
  // The taximeter readings ({task_id, lat, lng, timestamp, distance m, duration s, waiting s, paused,
  // visited}) go on their orders: the last plain one is the meter's state, a "visited" one marks
  // the order's nearest unvisited waypoint.
  route('POST', '/api/v2/driver/sync', (req, res, ctx) => {
    state.driverSync[ctx.driver.id] = { ...(ctx.body || {}), at: now() };
    for (const r of Object.values((ctx.body && ctx.body.taximeter) || {}).flat()) {
      const o = state.orders[r.task_id];
      if (!o || o.driverId !== ctx.driver.id) continue;
      if (!r.visited) { o.taximeter = r; continue; }
      const d = (w) => (w.lat - r.lat) ** 2 + (w.lng - r.lng) ** 2;
      const open = [...(o.waypoints || []), o.destination].filter((w) => w && !w.visited);
      if (open.length) open.reduce((a, w) => (d(w) < d(a) ? w : a)).visited = true;
    }
    return {};
  });
  route('POST', '/api/v2/driver/payment-request', (req, res, ctx) => {
    state.payoutRequests.push({ driverId: ctx.driver.id, at: now() });
    return {};
  });
  route('GET', '/api/driver/profile', (req, res, ctx) => ({ name: ctx.driver.name, ...state.profiles[ctx.driver.id] }));
  route('POST', '/api/driver/profile', (req, res, ctx) => {
    Object.assign(state.profiles[ctx.driver.id] = state.profiles[ctx.driver.id] || {}, ctx.body || {});
    return {};
  });
  // The driver's paid and cancelled orders of today and of this month.
  route('GET', '/api/drivers/:id/stats', (req, res, ctx) => {
    const day = now().slice(0, 10);
    const count = (st, at, len) => Object.values(state.orders)
      .filter((o) => o.driverId === Number(ctx.params.id) && o.state === st && o[at] && o[at].slice(0, len) === day.slice(0, len)).length;
    return [{ orders_day: count('paid', 'paidAt', 10), orders_month: count('paid', 'paidAt', 7),
      canceled_day: count('cancelled', 'cancelledAt', 10), canceled_month: count('cancelled', 'cancelledAt', 7) }];
  });
  route('GET', '/api/driver/balance', (req, res, ctx) => ({ balance: Object.values(state.orders)
    .filter((o) => o.driverId === ctx.driver.id && o.state === 'paid')
    .reduce((sum, o) => sum + ((o.payment && o.payment.price) || 0), 0), currency: 'EUR' }));
  route('GET', '/api/drivers/competitive', (req, res, ctx) => Object.values(state.drivers)
    .filter((d) => d.id !== ctx.driver.id && state.driverSync[d.id]).map((d) => ({ id: d.id, location: state.driverSync[d.id].location })));
  route('GET', '/api/v3/drivers/me/assigned-locations', (req, res, ctx) => state.locations.map((l) =>
    ({ is_assigned: (state.assignedLocations[ctx.driver.id] || []).includes(l.id), location: l })));
  route('POST', '/api/v3/drivers/me/assigned-locations', (req, res, ctx) => {
    if (!Array.isArray(ctx.body)) throw fail(400, 'BadRequest', '[{location_id}] is required');
    state.assignedLocations[ctx.driver.id] = ctx.body.map((x) => x.location_id);
    return {};
  });
  route('DELETE', '/api/v3/drivers/me/assigned-locations', (req, res, ctx) => {
    state.assignedLocations[ctx.driver.id] = [];
    return {};
  });
  route('GET', '/api/drivers/notices', (req, res, ctx) => state.notices.filter((n) => n.task_id == null));
  route('GET', '/api/tasks/:id/driverNotices', (req, res, ctx) => state.notices.filter((n) => n.task_id === orderFor(ctx).id));
  route('GET', '/api/messages', (req, res, ctx) => state.messages);
  route('POST', '/api/messages/markAllRead', () => {
    state.messages.forEach((m) => { m.read = true; });
    return {};
  });
  route('GET', '/api/taxiCompany/:id/tariffs', (req, res, ctx) => state.tariffs.filter((t) => t.company_id === Number(ctx.params.id)));
  route('POST', '/api/drivers/tariffs/:id/activate', (req, res, ctx) => {
    const t = state.tariffs.find((x) => x.id === Number(ctx.params.id));
    if (!t) throw fail(404, 'NotFound', `Tariff ${ctx.params.id} not found`);
    state.tariffs.filter((x) => x.company_id === t.company_id).forEach((x) => { x.is_selected = x === t; });
    return t;
  });
  route('GET', '/api/tariffs/current-ratio', (req, res, ctx) => {
    if (Number.isNaN(Number(ctx.query.get('lat'))) || Number.isNaN(Number(ctx.query.get('lng')))) throw fail(400, 'BadRequest', 'lat and lng are required');
    return { ratio: state.tariffRatio };
  });
  route('POST', '/api/v2/driver/push-token', (req, res, ctx) => {
    if (!ctx.body || typeof ctx.body.token !== 'string') throw fail(400, 'BadRequest', 'token is required');
    state.pushTokens[ctx.driver.id] = ctx.body;
    return {};
  });
  route('POST', '/api/v2/support/feedback', (req, res, ctx) => {
    if (!ctx.body || typeof ctx.body.title !== 'string') throw fail(400, 'BadRequest', 'title is required');
    state.feedback.push({ driverId: ctx.driver.id, ...ctx.body });
    return {};
  });
};

module.exports.initialState = (s) => {
  Object.assign(s, { driverSync: {}, payoutRequests: [], noticesReceived: [], pushTokens: {}, feedback: [], assignedLocations: {},
    profiles: { 101: { personal_phone: '+37255511111', work_phone: '+37255522222', email: 'driver1@example.com',
      bank_account: 'EE382200221020145685', bank_account_holder: 'Test Driver One' } },
    locations: [{ id: 1, title: 'Tallinn Centre' }, { id: 2, title: 'Airport' }, { id: 3, title: 'Port' }],
    notices: [{ id: 1, task_id: null, source: 'dispatcher', message: 'Road works on Narva mnt today.' }],
    messages: [{ id: 1, text: 'Welcome to the fleet!', read: false }],
    tariffs: [{ id: 11, company_id: 7, name: 'Standard', is_selected: true }, { id: 12, company_id: 7, name: 'Night', is_selected: false }],
    tariffRatio: 1.2 });
};
