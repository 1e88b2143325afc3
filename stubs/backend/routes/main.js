// Stand-in for the driver backend used by tests and the start command; not the real server.
// The main screen's dispatcher side: change the app settings, the tariff ratio and the chat.
'use strict';

module.exports = function main(api) {
  const { route, state } = api;

  // e.g. {"APP_USAGE_FORBIDDEN":true} or {"APP_STREET_TRIP_ALLOWED":true}; merged into the settings.
  route('POST', '/_control/app-settings', (req, res, ctx) => Object.assign(state.appSettings, ctx.body || {}));

  // {"ratio":1.5}, or {"ratio":null} for none.
  route('POST', '/_control/tariff-ratio', (req, res, ctx) => {
    state.tariffRatio = (ctx.body || {}).ratio ?? null;
    return { ratio: state.tariffRatio };
  });

  // A new unread chat message, e.g. {"text":"..."}.
  route('POST', '/_control/messages', (req, res, ctx) => {
    const m = { id: state.messages.length + 1, text: (ctx.body || {}).text || '', read: false };
    state.messages.push(m);
    return m;
  });
};
