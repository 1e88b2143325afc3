// Stand-in for the driver backend used by tests and the start command; not the real server.
// Core driver state: app settings, driver settings, status, working radius, chain rides,
// dispatcher exclusion, categories and pong. Calls that change the driver answer with its state.
'use strict';

module.exports = function core(api) {
  const { route, state, fail } = api;
  const coreOf = (driver) => state.core[driver.id];
  const stateOf = (driver) => ({ state: state.statuses[driver.id], forced_busy_until: coreOf(driver).forcedBusyUntil });
  const bool = (v, name) => { if (typeof v !== 'boolean') throw fail(400, 'BadRequest', `${name} (boolean) is required`); return v; };

  route('GET', '/api/v2/system/app-settings/driver', (req, res, ctx) => {
    for (const k of ['app_id', 'version', 'platform', 'platform_version']) {
      if (!ctx.query.get(k)) throw fail(400, 'BadRequest', `${k} is required`);
    }
    return { ...state.appSettings, APP_CHAIN_RIDE_ALLOWED: coreOf(ctx.driver).chainRides };
  });

  route('GET', '/api/v2/driver/settings', (req, res, ctx) => {
    const c = coreOf(ctx.driver);
    return { app_exclude: c.appExclude, allow_dispatcher_exclude: c.allowDispatcherExclude, dispatcher_exclude: c.dispatcherExclude };
  });

  route('POST', '/api/v2/driver/dispatcher-exclude', (req, res, ctx) => {
    const c = coreOf(ctx.driver);
    const exclude = bool(ctx.body && ctx.body.dispatcher_exclude, 'dispatcher_exclude');
    if (!c.allowDispatcherExclude) throw fail(403, 'Forbidden', 'Dispatcher exclusion is not allowed for this driver');
    c.dispatcherExclude = exclude;
    return stateOf(ctx.driver);
  });

  route('POST', '/api/v2/driver/ping', (req, res, ctx) => stateOf(ctx.driver));

  route('POST', '/api/v2/driver/state', (req, res, ctx) => {
    const s = ctx.body && ctx.body.state;
    if (s !== 'free' && s !== 'busy') throw fail(400, 'BadRequest', 'state must be free or busy');
    const until = coreOf(ctx.driver).forcedBusyUntil;
    if (s === 'free' && until && Date.parse(until) > Date.now()) throw fail(409, 'Conflict', `Forced busy until ${until}`);
    state.statuses[ctx.driver.id] = s;
    return stateOf(ctx.driver);
  });

  route('POST', '/api/v2/driver/working-radius', (req, res, ctx) => {
    const m = ctx.body && ctx.body.radius;
    if (!Number.isInteger(m) || m <= 0) throw fail(400, 'BadRequest', 'radius (positive integer, meters) is required');
    coreOf(ctx.driver).radius = m;
    return stateOf(ctx.driver);
  });

  route('POST', '/api/v2/driver/chain-rides', (req, res, ctx) => {
    coreOf(ctx.driver).chainRides = bool(ctx.body && ctx.body.allowed, 'allowed');
    return stateOf(ctx.driver);
  });

  route('GET', '/api/v2/driver/categories', (req, res, ctx) => {
    const active = coreOf(ctx.driver).activeCategories;
    return state.categoryPacks.map((p) => ({ ...p,
      categories: p.categories.map((c) => ({ ...c, is_active: active.includes(c.id) })) }));
  });

  route('POST', '/api/v2/driver/categories/:id/status', (req, res, ctx) => {
    const id = Number(ctx.params.id);
    if (!state.categoryPacks.some((p) => p.categories.some((c) => c.id === id))) throw fail(404, 'NotFound', `Category ${id} not found`);
    const c = coreOf(ctx.driver);
    const on = bool(ctx.body && ctx.body.status, 'status');
    c.activeCategories = c.activeCategories.filter((x) => x !== id).concat(on ? [id] : []);
    return {};
  });

  route('POST', '/api/socket/driver/pong_fn', (req, res, ctx) => {
    if (!ctx.query.get('apiVersion')) throw fail(400, 'BadRequest', 'apiVersion is required');
    state.pongs.push({ driverId: ctx.driver.id, ...(ctx.body || {}) });
    return {};
  });

  // Dispatcher side: change a driver's core state, e.g. {"driverId":101,"forcedBusyUntil":"..."}.
  route('POST', '/_control/core', (req, res, ctx) => {
    const { driverId, status, ...rest } = ctx.body || {};
    if (!state.core[driverId]) throw fail(404, 'NotFound', `Driver ${driverId} not found`);
    if (status) state.statuses[driverId] = status;
    return Object.assign(state.core[driverId], rest);
  });
};

module.exports.initialState = (s) => {
  s.appSettings = { APP_USAGE_FORBIDDEN: false, APP_UPDATE_REQUIRED: false, APP_SETTINGS_UPDATE_INTERVAL: 300000,
    DEAL_CATEGORY_ENABLED: true, APP_CHAIN_RIDE_TOGGLE_FEATURE_ENABLED: true, FORUS_TOKENS_FEATURE_ENABLED: true,
    ORDER_AUTO_INPLACE: { allow: true, distance: 100 }, ORDER_AUTO_ONBOARD: { allow: false, distance: 50 } };
  s.categoryPacks = [
    { id: 1, title: 'Taxi', categories: [{ id: 11, title: 'Standard', is_deal: false }, { id: 12, title: 'Comfort', is_deal: false }] },
    { id: 2, title: 'Deals', categories: [{ id: 21, title: 'My Deal', is_deal: true }] },
  ];
  s.pongs = []; // {driverId, action, driver_id, task_id}
  s.core = {};
  for (const d of Object.values(s.drivers)) {
    s.statuses[d.id] = 'busy';
    s.core[d.id] = { forcedBusyUntil: null, radius: d.radius_val * 1000, chainRides: false, appExclude: false,
      allowDispatcherExclude: d.id === 101, dispatcherExclude: false, activeCategories: [11] };
  }
};
