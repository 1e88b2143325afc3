// Stand-in for the driver backend used by tests and the start command; not the real server.
// The order screen's extras: the dispatcher side sets the driver app settings.
'use strict';

module.exports = function task(api) {
  const { route, state } = api;

  // Merges the body into the settings GET /api/v2/system/app-settings/driver returns.
  route('POST', '/_control/app-settings', (req, res, ctx) => Object.assign(state.appSettings, ctx.body || {}));
};
