// Stand-in for the driver backend used by tests and the start command; not the real server.
// Taximeter and statistics: the meter readings that come with the driver sync, the taximeter
// price of an order from its latest reading, and the driver's order counts.
'use strict';

const TARIFF = { start: 3.5, km: 0.9, minute: 0.25, waitingMinute: 0.3 };
const round2 = (x) => Math.round(x * 100) / 100;

module.exports = function taximeter(api) {
  const { route, state, fail } = api;
  const orderFor = (ctx) => {
    const o = state.orders[ctx.params.id];
    if (!o || (o.driverId != null && o.driverId !== ctx.driver.id)) throw fail(404, 'NotFound', `Order ${ctx.params.id} not found`);
    return o;
  };
  const priceOf = (o, price) => ({ price: round2(price), driver_bonus: o.driverBonus || 0,
    currency: o.currency && o.currency.sign ? o.currency.sign : '€' });

  // The readings of a running meter: {task_id, lat, lng, time, distance m, duration s, waiting s,
  // paused, visited}; the last one without "visited" is the meter's state, a "visited" one marks
  // the order's nearest unvisited waypoint as visited.
  route('POST', '/api/v2/driver/sync', (req, res, ctx) => {
    const b = ctx.body || {};
    if (b.location) state.driverLocations[ctx.driver.id] = b.location;
    for (const readings of Object.values(b.taximeter || {})) {
      for (const r of readings) {
        const o = state.orders[r.task_id];
        if (!o || o.driverId !== ctx.driver.id) continue;
        if (!r.visited) { o.taximeter = r; continue; }
        const open = (o.waypoints || []).filter((w) => !w.is_visited);
        const d = (w) => (w.lat - r.lat) ** 2 + (w.lng - r.lng) ** 2;
        if (open.length) open.reduce((a, w) => (d(w) < d(a) ? w : a)).is_visited = true;
      }
    }
    return { state: (state.statuses[ctx.driver.id] || {}).state || null };
  });

  const meterPrice = (req, res, ctx) => {
    const o = orderFor(ctx);
    const m = o.taximeter || { distance: 0, duration: 0, waiting: 0 };
    const t = o.tariff || TARIFF;
    return priceOf(o, t.start + t.km * m.distance / 1000 + t.minute * m.duration / 60 + t.waitingMinute * m.waiting / 60);
  };
  route('GET', '/api/v3/tasks/:id/taximeter/price', meterPrice);
  route('GET', '/api/v3/trip/:id/taximeter/price', meterPrice);

  // A price typed from an external meter is taken as it is.
  route('GET', '/api/v3/tasks/:id/taximeter/price/external/:price', (req, res, ctx) => {
    const price = Number(ctx.params.price);
    if (!Number.isFinite(price) || price < 0) throw fail(400, 'BadRequest', 'price must be a number');
    return priceOf(orderFor(ctx), price);
  });

  // The driver's finished and cancelled orders of today and of this month.
  route('GET', '/api/drivers/:id/stats', (req, res, ctx) => {
    if (Number(ctx.params.id) !== ctx.driver.id) throw fail(403, 'Forbidden', 'Not your stats');
    const now = new Date();
    const count = (st, key, sameDay) => Object.values(state.orders).filter((o) => o.driverId === ctx.driver.id
      && o.state === st && o[key] && new Date(o[key]).getMonth() === now.getMonth()
      && new Date(o[key]).getFullYear() === now.getFullYear() && (!sameDay || new Date(o[key]).getDate() === now.getDate())).length;
    return [{ orders_day: count('paid', 'completedAt', true), orders_month: count('paid', 'completedAt', false),
      canceled_day: count('cancelled', 'cancelledAt', true), canceled_month: count('cancelled', 'cancelledAt', false) }];
  });
};

module.exports.initialState = (s) => {
  s.driverLocations = {};
};
