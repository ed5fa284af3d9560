/*
 * Stand-in for the app's backend, which can't be had: every REST code the app calls (under
 * /api/, the base URL the config document gives), the chat history, upload and socket.io room
 * chat (at the root), the Firestore config document (/firestore/...) and the pictures and files
 * its data names (plain placeholders). It keeps real state in memory, seeded from data.json:
 * accounts, sessions, tickets, slips, parcels, notices, household members and chat messages.
 *
 * Usage: node server.js [port] [seed file]   (or PORT=...; default 8088 and data.json beside this
 * file). It listens on this machine only.
 */
'use strict';
const http = require('http');
const fs = require('fs');
const os = require('os');
const path = require('path');
const zlib = require('zlib');
const crypto = require('crypto');
const busboy = require('busboy');
const { Server } = require('socket.io');

const PORT = Number(process.argv[2] || process.env.PORT || 8088);
const db = JSON.parse(fs.readFileSync(process.argv[3] || path.join(__dirname, 'data.json'), 'utf8'));
const uploadDir = fs.mkdtempSync(path.join(os.tmpdir(), 'nirvana-uploads-'));
const guestSessions = {};   // token -> {userId, device}
const memberSessions = {};  // token -> {memberId, device}
const PAGE_LIMIT = 20;
let serial = 100;
const nextId = (prefix) => prefix + (++serial);

// ---------------------------------------------------------------- replies

class HttpError extends Error {
  constructor(code) { super(http.STATUS_CODES[code]); this.code = code; }
}

// The app reads a reply only when its first key is "status".
const ok = (fields = {}) => ({ status: 'success', code: '200', message: '', ...fields });
const fail = (message) => ({ status: 'error', code: '400', message });

function expandUrls(value, origin) {
  if (typeof value === 'string') return /^\/(img|files|uploads)\//.test(value) ? origin + value : value;
  if (Array.isArray(value)) return value.map((v) => expandUrls(v, origin));
  if (value && typeof value === 'object') {
    const out = {};
    for (const [k, v] of Object.entries(value)) out[k] = expandUrls(v, origin);
    return out;
  }
  return value;
}

const page = (list, offset, limit) => {
  const start = Number(offset) || 0;
  return list.slice(start, start + (Number(limit) || PAGE_LIMIT));
};

const now = () => {
  const d = new Date();
  const p = (n) => String(n).padStart(2, '0');
  return { date: `${p(d.getDate())}/${p(d.getMonth() + 1)}/${d.getFullYear()}`, time: `${p(d.getHours())}:${p(d.getMinutes())}` };
};

// ---------------------------------------------------------------- accounts and sessions

const guestById = (id) => db.guests.find((g) => g.user_id === id);
const memberById = (id) => db.members.find((m) => m.member_id === id);
const residence = (id) => db.residences.find((r) => r.residence_id === id);

function newSession(store, key, id, device) {
  const token = crypto.randomBytes(24).toString('hex');
  store[token] = { [key]: id, device };
  return token;
}

function dropSessions(id) {
  for (const [t, s] of Object.entries(guestSessions)) if (s.userId === id) delete guestSessions[t];
  for (const [t, s] of Object.entries(memberSessions)) if (s.memberId === id) delete memberSessions[t];
}

// A session of the same account from another device means it is in use elsewhere.
const inUseElsewhere = (store, key, id, device) => Object.values(store).some((s) => s[key] === id && s.device !== device);

function guestOf(req) {
  const s = guestSessions[req.params.token_access];
  return s ? guestById(s.userId) : undefined;
}

function memberOf(req) {
  const s = memberSessions[(req.headers.authorization || '').replace(/^Bearer /, '')];
  if (!s) throw new HttpError(401);
  return memberById(s.memberId);
}

function guestLoginReply(guest, device) {
  if (inUseElsewhere(guestSessions, 'userId', guest.user_id, device)) {
    return { status: 'warning', code: '300', message: 'This account is logged in on another device. Log it out there and continue here?', jwt: '', name: '', user_id: guest.user_id, user_type: [] };
  }
  const jwt = newSession(guestSessions, 'userId', guest.user_id, device);
  return ok({ jwt, name: `${guest.first_name} ${guest.last_name}`.trim(), user_id: guest.user_id, user_type: [{ _id: 'guest' }] });
}

const prefixName = (pfId) => db.prefixes[pfId] || '';
const plan = (member, residenceId) => member.residences.includes(residenceId) ? residence(residenceId) : undefined;
const household = (residenceId) => db.members.filter((m) => m.residences.includes(residenceId));

function memberRow(m) {
  return {
    mb_id: m.member_id, mb_pf_id: m.pf_id, mb_pf_name: prefixName(m.pf_id), mb_first_name: m.first_name, mb_last_name: m.last_name,
    mb_profile_img: m.profile_img, mb_relation: m.relation, mb_type_id: m.type, mb_type_name: typeName(m.type), mb_username: m.username,
    mb_tel: m.tel, mb_line_id: m.line_id, mb_email: m.email,
  };
}

const typeName = (type) => ({ owner: 'Owner', live: 'Resident', renter: 'Renter' }[type] || type);

function planData(member, r) {
  const people = household(r.residence_id);
  return {
    pl_id: r.residence_id, pl_type_id: r.pl_type_id, pl_type_name: r.pl_type_name, pl_level: r.pl_level, pl_name_th: r.pl_name_th,
    pl_name_en: r.pl_name_en, pl_status: r.pl_status, pl_area: r.pl_area, pl_img_pv: r.pl_img_pv, pl_number: r.residence_number,
    pl_contract_no: r.pl_contract_no, pl_zone: r.pl_zone, project_home_id: r.project_id,
    pl_mem_id: member.member_id, pl_mem_first_name: member.first_name, pl_mem_last_name: member.last_name, pl_mem_line_id: member.line_id,
    pl_mem_type: member.type, pl_mem_user_name: member.username, pl_mem_email: [{ _id: 'e1', email: member.email }],
    pl_mem_phone: member.tel ? [{ _id: 'ph1', phone: member.tel }] : [],
    homecare_active: r.homecare_active, homecare_message: r.homecare_message, member_count: String(people.length),
    member_data: people.map((p) => ({ ...memberRow(p), mb_tel: [{ _id: 'ph1', phone: p.tel }], mb_password: '' })),
    menu_data: menus(member, r),
  };
}

function menus(member, r) {
  return db.menus.map((m) => ({ ...m, menu_badge: String(menuBadge(member, r, m.menu_id)), menu_active: '0' }));
}

function menuBadge(member, r, menuId) {
  if (menuId === '11') return db.parcels.filter((p) => p.residence_id === r.residence_id && p.mph_status === 'wait').length;
  if (menuId === '1') return ((db.payments[r.residence_id] || {}).pm_period_list || []).filter((p) => p.period_status === 'waiting').length;
  return 0;
}

function memberFromForm(f, m) {
  if (f.password) m.password = f.password;
  if (f['phone[0][phone]'] !== undefined) m.tel = f['phone[0][phone]'];
  for (const [field, key] of [['line_id', 'line_id'], ['relation', 'relation'], ['username', 'username'], ['firstname', 'first_name'], ['lastname', 'last_name']]) {
    if (f[field] !== undefined) m[key] = f[field];
  }
  if (f.titlename !== undefined) m.pf_id = Object.keys(db.prefixes).find((k) => db.prefixes[k] === f.titlename) || f.titlename;
  if (f['user_type[user_type]']) m.type = f['user_type[user_type]'];
  if (f.files.img_profile) m.profile_img = '/uploads/' + f.files.img_profile;
}

// ---------------------------------------------------------------- lists

const notice = (n, readers) => ({
  noti_id: n.noti_id, noti_date: n.noti_date, noti_time: n.noti_time, noti_title: n.noti_title, noti_content: n.noti_content,
  noti_detail: n.noti_detail, noti_type: n.noti_type, noti_residence_id: n.noti_residence_id, noti_read: (n.readBy || []).some((r) => readers.includes(r)) ? '1' : '0',
});

const blog = (p) => ({
  blog_id: p.blog_id, blog_title: p.blog_title, blog_date: p.blog_date, blog_content: p.blog_content, blog_img: p.blog_img,
  blog_type: p.blog_type, blog_link: p.blog_link, blog_main_id: p.cate || '', blog_subcate_id: p.blog_subcate_id || '', blog_register: p.blog_register || '0',
});

function posts(req) {
  const { title, offset, limit } = req.params;
  const list = db.posts.filter((p) => (title ? p.title === title : ['blog', 'news'].includes(p.title)));
  return ok({ data: page(list, offset, limit).map(blog) });
}

function notifications(req) {
  const { member_id, offset, limit, user_type } = req.params;
  let readers;
  if (user_type === 'member') readers = [memberOf(req).member_id];
  else readers = [member_id];
  const list = db.notifications.filter((n) => n.to === (user_type === 'member' ? readers[0] : 'guest'));
  const rows = list.map((n) => notice(n, readers));
  return ok({ unread: String(rows.filter((n) => n.noti_read === '0').length), data: page(rows, offset, limit || PAGE_LIMIT) });
}

function ticketList(req) {
  const m = memberOf(req);
  const { residence_id, title, status, offset, limit } = req.params;
  if (!plan(m, residence_id)) return fail('Unknown home');
  const list = db.tickets.filter((t) => t.residence_id === residence_id && t.title === String(title) && (!status || t.hc_status === status));
  return ok({ data: page(list.slice().reverse(), offset, limit).map(({ title: _t, residence_id: _r, ...rest }) => rest) });
}

function createTicket(req) {
  const m = memberOf(req);
  const f = req.params;
  const r = plan(m, f.residences_id);
  if (!r) return fail('Unknown home');
  const isHomeCare = Object.values(db.homecareTopics).flat().some((g) => g.topic_group_id === f.group);
  const group = Object.values(isHomeCare ? db.homecareTopics : db.complaintTopics).flat().find((g) => g.topic_group_id === f.group);
  if (!group) return fail('Please choose a topic');
  const issues = [];
  for (let i = 0; f[`detail_list[${i}][detail]`] !== undefined; i++) {
    const topic = group.topic_sub.find((t) => t.topic_id === f[`detail_list[${i}][service_type_id]`]);
    if (!topic || !f[`detail_list[${i}][detail]`]) return fail('Please choose a topic and enter the details for every item');
    issues.push({
      is_category_id: topic.service_category_id, is_id: nextId('is'), is_status: 'progress', is_status_name: 'Waiting',
      is_type_main_id: group.topic_group_id, is_type_main_name: group.topic_group_name, is_type_id: topic.topic_id, is_type_name: topic.topic_name,
      is_detail: f[`detail_list[${i}][detail]`], service_type_id: f.service_type_id, service_type_name: f.service_type_name, isImgMax: false,
      is_img_list: (f.fileLists[`img${i}`] || []).map((name) => ({ img: 'uploads/' + name, _id: nextId('im') })), is_attach_file: [],
    });
  }
  if (!issues.length) return fail('Please add at least one item');
  const t = now();
  const number = (isHomeCare ? 'HC-' : 'CP-') + String(++serial).padStart(4, '0');
  db.tickets.push({
    hc_id: nextId('hc'), title: isHomeCare ? '1' : '2', residence_id: r.residence_id, hc_number: number, hc_date: t.date, hc_time: t.time,
    hc_status: 'progress', hc_status_name: 'Waiting', hc_type: f.type, hc_type_name: f.type === 'juristic' ? 'Juristic office' : 'Home care',
    hc_title: issues[0].is_type_name, hc_main_title: group.topic_group_name, hc_service_type_id: f.service_type_id,
    hc_service_type_name: issues.map((i) => i.is_type_name).join(', '), hc_is_list: issues,
  });
  return ok({ hc_number: number });
}

// ---------------------------------------------------------------- routes (path after /api/ or /)

const api = {
  // Guests
  'guest/login': (req) => {
    const g = db.guests.find((x) => x.username === req.params.username && x.password && x.password === req.params.password);
    return g ? guestLoginReply(g, req.params.device_number) : fail('The username or password is incorrect');
  },
  'guest/loginsocial': (req) => {
    const p = req.params;
    let g = db.guests.find((x) => x.social_id && x.social_id === p.social_id);
    if (!g) {
      g = { user_id: nextId('g'), username: '', password: '', first_name: p.first_name, last_name: p.last_name, email: p.email, tel: '', notice: 1, social_id: p.social_id };
      db.guests.push(g);
    }
    return guestLoginReply(g, p.device_number);
  },
  'guest/bypass': (req) => {
    const g = { user_id: nextId('g'), username: '', password: '', first_name: '', last_name: '', email: '', tel: '', notice: 1, social_id: '', bypass: true };
    db.guests.push(g);
    return guestLoginReply(g, req.params.device_number);
  },
  'guest/autologin': (req) => {
    const g = guestOf(req);
    return g && g.user_id === req.params.member_id ? ok({ jwt: req.params.token_access, name: `${g.first_name} ${g.last_name}`, user_id: g.user_id, user_type: [{ _id: 'guest' }] }) : fail('Your session has ended. Please log in again.');
  },
  'guest/register': (req) => {
    const p = req.params;
    for (const k of ['username', 'password', 'first_name', 'last_name', 'email', 'tel']) if (!p[k]) return fail('Please fill in every field');
    if (p.password.length < 6) return fail('The password must be at least 6 characters');
    if (db.guests.some((g) => g.username === p.username)) return fail('This username is already registered');
    const g = { user_id: nextId('g'), username: p.username, password: p.password, first_name: p.first_name, last_name: p.last_name, email: p.email, tel: p.tel, notice: 1, social_id: '' };
    db.guests.push(g);
    return ok({ jwt: newSession(guestSessions, 'userId', g.user_id, p.device_number), user_id: g.user_id, register: [] });
  },
  'guest/profile': (req) => {
    const g = guestOf(req);
    if (!g) return fail('Your session has ended. Please log in again.');
    return ok({ data: { email: g.email, first_name: g.first_name, img_profile: '', last_name: g.last_name, member_id: g.user_id, notice: g.notice, tel: g.tel, user_type: 'guest' } });
  },
  'guest/logout': (req) => { dropSessions(req.params.user_id); return ok({ message: 'Logged out' }); },
  'guest/postnotice': () => ok(),

  // Pre-sale
  'presale/banner': () => ok({ data: db.banners }),
  'presale/promotion': () => ok({ data: db.promotions }),
  'presale/projectdetail': (req) => {
    for (const h of db.guestProjects) for (const t of h.project_type) for (const p of t.project_home) {
      if (p.project_id !== req.params.project_id) continue;
      return ok({ data: { ...p, ...db.projectDetails[p.project_id], project_typeid: t.project_typeid, project_typenameEN: t.project_typenameEN, project_typenameTH: t.project_typenameTH, project_typeimg: t.project_img, hometype_id: h.hometype_id, hometype_nameEn: h.hometype_nameEn, hometype_nameTH: h.hometype_nameTH } });
    }
    return fail('No such project');
  },
  'presale/contact': (req) => store('contacts', req.params, ['name', 'email', 'tel', 'topic', 'detail']),
  'presale/register': (req) => store('presaleRegistrations', req.params, ['name', 'email', 'tel', 'home_type_id', 'project_type_id', 'project_home_id', 'budget_start', 'budget_end', 'contact_email', 'contact_tel']),
  'project/register': (req) => store('projectRegistrations', req.params, ['first_name', 'last_name', 'email', 'tel', 'detail', 'home_type_id', 'project_type_id', 'project_home_id']),

  // Shared
  'getguestproject': () => ok({ data: db.guestProjects }),
  'getguestcontactus': () => ok({ data: db.contact }),
  'getGuestblogdetail': posts,
  'getblogdetail': (req) => { memberOf(req); return posts(req); },
  'geteventdetail': (req) => { memberOf(req); return ok({ data: page(db.posts.filter((p) => p.title === 'event'), req.params.offset, req.params.limit).map(blog) }); },
  'registerevent': (req) => { memberOf(req); return store('eventRegistrations', req.params, ['event_id', 'first_name', 'last_name', 'phone']); },
  'getpolicy': () => ok({ data: db.policy }),
  'putpolicy': (req) => {
    if (req.headers.authorization) memberOf(req).policy_accept = '1';
    else if (!guestOf(req)) return fail('Your session has ended. Please log in again.');
    return ok();
  },
  'user/forgot': (req) => {
    const a = db.members.find((m) => m.username === req.params.username) || db.guests.find((g) => g.username && g.username === req.params.username);
    if (!a) return fail('No account uses this username');
    return ok({ message: `A link to set a new password has been sent to ${a.email.replace(/^(.).*@/, '$1***@') || 'your phone'}` });
  },
  'getnotification': notifications,
  'putnotification': (req) => {
    const reader = req.headers.authorization ? memberOf(req).member_id : req.params.member_id;
    const n = db.notifications.concat(...Object.values(db.juristicNotices)).find((x) => x.noti_id === req.params.notification_id);
    if (!n) return fail('No such notice');
    n.readBy = [...new Set([...(n.readBy || []), reader])];
    return ok();
  },
  'updateFCM': (req) => {
    const account = req.headers.authorization ? memberOf(req) : guestOf(req);
    if (!account || (account.member_id || account.user_id) !== req.params.member_id) return fail('Your session has ended. Please log in again.');
    account.notice = Number(req.params.notice);
    return ok();
  },

  // Members: accounts
  'projecttype': () => ok({ data: db.projectTypes }),
  'residencemember': (req) => {
    const pt = db.projectTypes.flatMap((t) => t.project).find((p) => p.project_id === req.params.project_name_id);
    if (!pt) return fail('No such project');
    const residences = db.residences.filter((r) => r.project_id === pt.project_id).map((r) => ({ residence_id: r.residence_id, residence_name: r.residence_name, residence_number: r.residence_number }));
    return ok({ data: [{ project_id: pt.project_id, project_name: pt.project_name, residences }] });
  },
  'registermember': (req) => {
    const p = req.params;
    for (const k of ['username', 'password', 'firstname', 'lastname', 'idcard', 'email', 'tel']) if (!p[k]) return fail('Please fill in every field');
    if (db.members.some((m) => m.username === p.username)) return fail('This username is already registered');
    const ids = [].concat(p.residence_id || []);
    if (!ids.length || ids.some((id) => !residence(id))) return fail('Please choose your home');
    if (ids.some((id) => household(id).some((m) => m.type === 'owner'))) return fail('This home already has a registered owner');
    db.members.push({
      member_id: nextId('m'), username: p.username, password: p.password, pf_id: Object.keys(db.prefixes).find((k) => db.prefixes[k] === p.titlename) || '', first_name: p.firstname, last_name: p.lastname,
      idcard: p.idcard, email: p.email, tel: p.tel, line_id: p.line_id || '', type: 'owner', relation: '', policy_accept: '0', notice: 1, profile_img: '', residences: ids, parent_id: '',
    });
    return ok({ message: 'Your registration is complete. You can log in now.', jwt: '', user_id: '', register: [] });
  },
  'loginmember': (req) => {
    const m = db.members.find((x) => x.username === req.params.username && x.password === req.params.password);
    if (!m) return fail('The username or password is incorrect');
    if (inUseElsewhere(memberSessions, 'memberId', m.member_id, req.params.device_number)) {
      return { status: 'warning', message: 'This account is logged in on another device. Log it out there and continue here?', jwt: '', name: '', user_id: m.member_id, policy_content: '', policy_accept: m.policy_accept, user_type: [] };
    }
    const jwt = newSession(memberSessions, 'memberId', m.member_id, req.params.device_number);
    return ok({ jwt, name: `${m.first_name} ${m.last_name}`, user_id: m.member_id, policy_content: db.policy, policy_accept: m.policy_accept, user_type: [{ _id: m.type, user_type: m.type }] });
  },
  'autologinmember': (req) => {
    const m = memberOf(req);
    return ok({ jwt: '', name: `${m.first_name} ${m.last_name}`, user_id: m.member_id, policy_content: '', policy_accept: m.policy_accept, user_type: [] });
  },
  'forcelogoutmember': (req) => { dropSessions(req.params.member_id); return ok(); },
  'logoutmember': (req) => {
    memberOf(req);
    const token = req.headers.authorization.replace(/^Bearer /, '');
    delete memberSessions[token];
    return ok({ message: 'Logged out' });
  },
  'getdatamember': (req) => {
    const m = memberOf(req);
    return ok({ data: { contact_data: db.contact.contact_data, plan_data: m.residences.map((id) => planData(m, residence(id))) } });
  },
  'gethomememberdata': (req) => {
    const m = memberOf(req);
    if (!plan(m, req.params.residence_id)) return fail('Unknown home');
    const others = m.type === 'owner' ? household(req.params.residence_id).filter((x) => x !== m) : [];
    return ok({ data: [m, ...others].map(memberRow) });
  },
  'posthomememberdata': (req) => {
    const m = memberOf(req);
    const f = req.params;
    if (!plan(m, f.residence_id) || m.type !== 'owner') return fail('Only the owner can add members to this home');
    if (household(f.residence_id).length >= 3) return fail('This home already has the most members it can have');
    if (!f.username || !f.password || !f.firstname) return fail('Please fill in every field');
    if (db.members.some((x) => x.username === f.username)) return fail('This username is already registered');
    const added = { member_id: nextId('m'), username: '', password: '', pf_id: '', first_name: '', last_name: '', idcard: '', email: '', tel: '', line_id: '', type: 'live', relation: '', policy_accept: '0', notice: 1, profile_img: '', residences: [f.residence_id], parent_id: m.member_id };
    memberFromForm(f, added);
    db.members.push(added);
    return ok();
  },
  'puthomememberdata': (req) => {
    const me = memberOf(req);
    const target = memberById(req.params.member_id);
    if (!target || (target !== me && target.parent_id !== me.member_id)) return fail('You can not change this member');
    memberFromForm(req.params, target);
    return ok();
  },
  'deletehomememberdata': (req) => {
    const me = memberOf(req);
    const target = memberById(req.params.member_id);
    if (!target || target.parent_id !== me.member_id) return fail('You can not delete this member');
    db.members.splice(db.members.indexOf(target), 1);
    dropSessions(target.member_id);
    return ok();
  },
  'menumember': (req) => {
    const m = memberOf(req);
    const r = plan(m, req.params.residence_id);
    if (!r) return fail('Unknown home');
    return ok({ member_count: String(household(r.residence_id).length), homecare_active: r.homecare_active, homecare_message: r.homecare_message, data: menus(m, r) });
  },
  'submenumember': (req) => {
    const m = memberOf(req);
    const r = plan(m, req.params.residence_id);
    if (!r) return fail('Unknown home');
    const unread = (db.juristicNotices[r.project_id] || []).filter((n) => !(n.readBy || []).includes(m.member_id)).length;
    const data = (db.subMenus[req.params.menu_id] || []).map((s) => ({ ...s, menu_badge: String(s.menu_id === '5' && req.params.menu_id === '13' ? unread : 0), menu_active: '0' }));
    return ok({ member_count: '', homecare_active: r.homecare_active, homecare_message: r.homecare_message, data });
  },

  // Members: services
  'getdatapayment': (req) => {
    const m = memberOf(req);
    const pay = plan(m, req.params.residence_id) && db.payments[req.params.residence_id];
    return pay ? ok({ data: pay, data_waiting: pay }) : fail('There is no payment plan for this home');
  },
  'uploadslip': (req) => {
    const m = memberOf(req);
    const f = req.params;
    const entry = Object.entries(db.payments).find(([rid, p]) => p.pm_id === f.payment_id && m.residences.includes(rid));
    const period = entry && entry[1].pm_period_list.find((p) => p.period_id === f.period_id);
    if (!period) return fail('No such period');
    if (!['waiting', 'verify'].includes(period.period_status)) return fail('This period is already paid');
    if (!f.files.imgslip) return fail('Please attach the slip');
    Object.assign(period, { period_status: 'verify', period_status_name: 'Checking the slip', period_img_slip: '/uploads/' + f.files.imgslip });
    return ok({ message: 'The slip has been sent' });
  },
  'gethouseprogress': (req) => {
    const m = memberOf(req);
    const hp = plan(m, req.params.residence_id) && db.houseProgress[req.params.residence_id];
    return hp ? ok({ data: hp, data_waiting: hp }) : fail('There is no build progress for this home');
  },
  'getpointredemption': (req) => {
    const m = memberOf(req);
    return ok({ data: { point_all: String(db.points[m.member_id] || 0), point_list: db.rewards } });
  },
  'postpointredemption': (req) => {
    const m = memberOf(req);
    const reward = db.rewards.find((r) => r.point_id === req.params.reward_id);
    if (!reward) return fail('No such reward');
    const have = db.points[m.member_id] || 0;
    if (have < Number(reward.point_value)) return fail('You do not have enough points');
    db.points[m.member_id] = have - Number(reward.point_value);
    const t = now();
    db.pointHistory.push({ member_id: m.member_id, hisType: 'use', his_id: nextId('ph'), his_name: reward.point_name, his_date: t.date, his_time: t.time, his_value: reward.point_value });
    return ok({ data: { point_all: String(db.points[m.member_id]), point_list: db.rewards } });
  },
  'gethistorypoint': (req) => {
    const m = memberOf(req);
    return ok({ data: db.pointHistory.filter((h) => h.member_id === m.member_id && h.hisType === req.params.hisType).map(({ member_id: _m, hisType: _h, ...rest }) => rest) });
  },
  'getbeyondservice': (req) => { memberOf(req); return ok({ data: db.beyond }); },
  'gettipscategory': (req) => { memberOf(req); return ok({ data: db.tipsCategories }); },
  'gettipsdetail': (req) => {
    memberOf(req);
    const { keyword, cateid, subcateid, offset, limit } = req.params;
    const list = db.tips.filter((t) => t.cate === cateid && (!subcateid || t.blog_subcate_id === subcateid) && (!keyword || t.blog_title.toLowerCase().includes(keyword.toLowerCase())));
    return ok({ data: page(list, offset, limit).map(blog) });
  },
  'gettopichomecareservice': (req) => { memberOf(req); return ok({ data: db.homecareTopics[req.params.type] || [] }); },
  'gettopiccomplaintservice': (req) => { memberOf(req); return ok({ data: db.complaintTopics[req.params.type] || [] }); },
  'getlistcomplaint': ticketList,
  'createcomplaint': createTicket,

  // Members: juristic office
  'communitynews': (req) => { memberOf(req); return ok({ data: db.communityNews[req.params.project_home_id] || [] }); },
  'getjuristicservice': (req) => {
    const m = memberOf(req);
    const r = plan(m, req.params.residence_id);
    if (!r) return fail('Unknown home');
    const keyword = (req.params.keyword || '').toLowerCase();
    const data = (db.juristicDocs[req.params.type] || []).map((y) => ({ ...y, fe_data: y.fe_data.filter((f) => f.fe_file_name.toLowerCase().includes(keyword)) })).filter((y) => y.fe_data.length);
    return ok({ plan_contract_no: r.pl_contract_no, plan_zone: r.pl_zone, data });
  },
  'getmaintenancefee': (req) => {
    const m = memberOf(req);
    const fee = plan(m, req.params.residence_id) && db.maintenanceFees[req.params.residence_id];
    return fee ? ok({ data: fee }) : fail('There is no maintenance fee for this home yet');
  },
  'getnoticejuristic': (req) => {
    const m = memberOf(req);
    const r = plan(m, req.params.residence_id);
    if (!r) return fail('Unknown home');
    const rows = (db.juristicNotices[r.project_id] || []).map((n) => notice(n, [m.member_id]));
    return ok({ unread: String(rows.filter((n) => n.noti_read === '0').length), data: page(rows, req.params.offset, req.params.limit) });
  },
  'getemergencycall': (req) => { memberOf(req); return ok({ data: page(db.emergency[req.params.project_home_id] || [], req.params.offset, req.params.limit) }); },
  'postmailparcel': (req) => {
    const m = memberOf(req);
    if (!plan(m, req.params.residence_id)) return fail('Unknown home');
    const want = req.params.type === 'accepted' ? 'accepted' : 'wait';
    const data = db.parcels.filter((p) => p.residence_id === req.params.residence_id && p.mph_status === want)
      .map(({ residence_id: _r, ...p }) => ({ ...p, mph_status_name: p.mph_status === 'wait' ? 'Receive' : 'Received' }));
    return ok({ data: page(data, req.params.offset, req.params.limit) });
  },
  'putmailparcel': (req) => {
    const m = memberOf(req);
    const p = db.parcels.find((x) => x.mph_id === req.params.mph_id && m.residences.includes(x.residence_id));
    if (!p) return fail('No such item');
    if (p.mph_status !== 'wait') return fail('This item has already been received');
    Object.assign(p, { mph_status: 'accepted', mph_date_accept: now().date });
    return ok();
  },
};

function store(list, params, fields) {
  const missing = fields.slice(0, 3).find((k) => !params[k]);
  if (missing) return fail('Please fill in every field');
  (db[list] = db[list] || []).push(Object.fromEntries(fields.map((k) => [k, params[k]])));
  return ok({ message: 'Sent' });
}

// ---------------------------------------------------------------- chat

function chatHistory(req) {
  memberOf(req);
  const list = db.chat[req.params.project_id] || [];
  const limit = Number(req.params.limit) || 30;
  const end = req.params.offset === '' || req.params.offset === undefined ? list.length : Math.min(Number(req.params.offset), list.length);
  const start = Math.max(0, end - limit);
  return ok({ back_offset: String(start), data: list.slice(start, end) });
}

function chatUpload(req, origin) {
  const s = memberSessions[(req.headers.authorization || '').replace(/^Bearer /, '')];
  if (!s) return fail('Your session has ended. Please log in again.');
  if (!req.params.files.file) return fail('Please attach a picture');
  return ok({ code: '100', image: origin + '/uploads/' + req.params.files.file });
}

// ---------------------------------------------------------------- placeholders

const crcTable = Array.from({ length: 256 }, (_, n) => {
  let c = n;
  for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
  return c >>> 0;
});
const crc32 = (buf) => { let c = 0xffffffff; for (const b of buf) c = crcTable[(c ^ b) & 0xff] ^ (c >>> 8); return (c ^ 0xffffffff) >>> 0; };

// A plain solid picture whose colour comes from its name.
function placeholderPng(name) {
  const h = crypto.createHash('md5').update(name).digest();
  const w = 64, hgt = 48, row = Buffer.alloc(1 + w * 3);
  for (let x = 0; x < w; x++) row.set([64 + (h[0] % 160), 64 + (h[1] % 160), 64 + (h[2] % 160)], 1 + x * 3);
  const raw = Buffer.concat(Array(hgt).fill(row));
  const chunk = (type, data) => {
    const len = Buffer.alloc(4); len.writeUInt32BE(data.length);
    const crc = Buffer.alloc(4); crc.writeUInt32BE(crc32(Buffer.concat([Buffer.from(type), data])));
    return Buffer.concat([len, Buffer.from(type), data, crc]);
  };
  const ihdr = Buffer.alloc(13); ihdr.writeUInt32BE(w, 0); ihdr.writeUInt32BE(hgt, 4); ihdr.set([8, 2, 0, 0, 0], 8);
  return Buffer.concat([Buffer.from([137, 80, 78, 71, 13, 10, 26, 10]), chunk('IHDR', ihdr), chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

// A one-page PDF that says its own name.
function placeholderPdf(name) {
  const text = `BT /F1 18 Tf 40 780 Td (${name.replace(/[()\\]/g, '')}) Tj ET`;
  const objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
    '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>',
    `<< /Length ${text.length} >>\nstream\n${text}\nendstream`, '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'];
  let out = '%PDF-1.4\n';
  const offsets = objs.map((o, i) => { const at = out.length; out += `${i + 1} 0 obj\n${o}\nendobj\n`; return at; });
  const xref = out.length;
  out += `xref\n0 ${objs.length + 1}\n0000000000 65535 f \n` + offsets.map((o) => String(o).padStart(10, '0') + ' 00000 n \n').join('');
  out += `trailer\n<< /Size ${objs.length + 1} /Root 1 0 R >>\nstartxref\n${xref}\n%%EOF\n`;
  return Buffer.from(out, 'latin1');
}

function sendFile(res, kind, name) {
  if (kind === 'uploads') {
    const file = path.join(uploadDir, path.basename(name));
    if (!fs.existsSync(file)) return send(res, 404, 'text/plain', 'Not found');
    return send(res, 200, 'application/octet-stream', fs.readFileSync(file));
  }
  const ext = path.extname(name).toLowerCase();
  if (ext === '.pdf') return send(res, 200, 'application/pdf', placeholderPdf(name));
  if (kind === 'img' || ['.png', '.jpg', '.jpeg', '.gif'].includes(ext)) return send(res, 200, 'image/png', placeholderPng(name));
  return send(res, 200, 'application/octet-stream', Buffer.from(`Placeholder for ${name}\n`));
}

// ---------------------------------------------------------------- HTTP

function send(res, code, type, body) {
  res.writeHead(code, { 'Content-Type': type });
  res.end(body);
}

function readParams(req) {
  return new Promise((resolve, reject) => {
    const url = new URL(req.url, 'http://localhost');
    const params = Object.fromEntries(url.searchParams);
    params.files = {};
    params.fileLists = {};
    if ((req.headers['content-type'] || '').startsWith('multipart/form-data')) {
      const bb = busboy({ headers: req.headers });
      bb.on('field', (k, v) => { params[k] = v; });
      bb.on('file', (k, stream, info) => {
        const name = nextId('f') + '-' + path.basename(info.filename || 'upload');
        stream.pipe(fs.createWriteStream(path.join(uploadDir, name)));
        params.files[k] = name;
        (params.fileLists[k] = params.fileLists[k] || []).push(name);
      });
      bb.on('close', () => resolve(params));
      bb.on('error', reject);
      req.pipe(bb);
    } else {
      let body = '';
      req.on('data', (c) => { body += c; });
      req.on('end', () => {
        try {
          if (body) Object.assign(params, JSON.parse(body));
          resolve(params);
        } catch (e) { reject(e); }
      });
    }
  });
}

async function handle(req, res) {
  console.log(req.method, req.url);
  const url = new URL(req.url, 'http://localhost');
  const origin = `http://${req.headers.host}`;
  const [, first, ...rest] = url.pathname.split('/');
  if (['img', 'files', 'uploads'].includes(first)) return sendFile(res, first, rest.join('/'));
  if (first === 'api' && rest[0] === 'uploads') return sendFile(res, 'uploads', rest.slice(1).join('/'));
  if (first === 'firestore' && rest.join('/') === 'AndroidNirvanaConfig/VersionProduct') {
    return send(res, 200, 'application/json', JSON.stringify({ ...db.config, apiPartMember: origin + '/api/', apiPartChatRoom: origin + '/' }));
  }
  const route = first === 'api' ? rest.join('/') : first;
  const handler = first === 'api' ? api[route] : { getChatroom: chatHistory, upload: (r) => chatUpload(r, origin) }[route];
  if (!handler) return send(res, 404, 'application/json', JSON.stringify(fail('Unknown code ' + url.pathname)));
  req.params = await readParams(req);
  try {
    const reply = handler(req);
    send(res, 200, 'application/json', JSON.stringify(expandUrls(reply, origin)));
  } catch (e) {
    if (!(e instanceof HttpError)) throw e;
    send(res, e.code, 'application/json', JSON.stringify(fail(e.message)));
  }
}

const server = http.createServer((req, res) => {
  handle(req, res).catch((e) => {
    console.error(e);
    send(res, 500, 'application/json', JSON.stringify(fail('Server error')));
  });
});

// Room chat: joinroom joins the project's room; chatroom stores the message and sends it to the
// whole room, the sender included.
const io = new Server(server, { allowEIO3: true, cors: { origin: '*' } });
io.on('connection', (socket) => {
  socket.on('joinroom', (data) => { if (data && data.room) socket.join(String(data.room)); });
  socket.on('chatroom', (data) => {
    if (!data || !data.room || !memberById(data.user_id)) return;
    const t = now();
    const msg = { chat_id: nextId('c'), room: String(data.room), user_id: data.user_id, user_name: data.user_name || '', text: data.text || '', image: data.image || '', date: `${t.date} ${t.time}`, user_img: data.user_img || '' };
    (db.chat[msg.room] = db.chat[msg.room] || []).push(msg);
    io.to(msg.room).emit('chat', expandUrls(msg, ''));
  });
});

server.listen(PORT, '127.0.0.1', () => console.log(`nirvana server replacement on http://127.0.0.1:${PORT}`));
